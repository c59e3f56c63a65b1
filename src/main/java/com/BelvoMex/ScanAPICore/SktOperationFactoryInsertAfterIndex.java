/*
 * Creates an insert-after-index operation bound to the editing profile, passed out via
 * operation[0] with a 0L return.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryInsertAfterIndex extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationInsertAfterIndex(dataEditingProfile);
        return 0L;
    }
}
