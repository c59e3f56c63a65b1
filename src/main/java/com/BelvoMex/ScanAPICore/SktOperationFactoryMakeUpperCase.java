/*
 * Creates a make-upper-case operation for the editing profile and returns it through operation[0];
 * the return value is always 0L.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryMakeUpperCase extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationMakeUpperCase(dataEditingProfile);
        return 0L;
    }
}
