/*
 * Creates a truncate-from-end operation for the editing profile; the caller's array must have a
 * slot, and 0L is returned.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryTruncateFromEnd extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationTruncateFromEnd(dataEditingProfile);
        return 0L;
    }
}
