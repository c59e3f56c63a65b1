/*
 * Creates an insert-before-index operation bound to the editing profile; an empty operation array
 * would throw on the store.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryInsertBeforeIndex extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationInsertBeforeIndex(dataEditingProfile);
        return 0L;
    }
}
