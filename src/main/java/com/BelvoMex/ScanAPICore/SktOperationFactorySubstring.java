/*
 * Creates a substring operation for the editing profile; operation[0] receives it and 0L is
 * returned.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactorySubstring extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationSubstring(dataEditingProfile);
        return 0L;
    }
}
