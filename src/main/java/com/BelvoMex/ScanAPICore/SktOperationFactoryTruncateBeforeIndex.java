/*
 * Creates a truncate-before-index operation tied to the editing profile; any previous operation[0]
 * entry is overwritten, and 0L is returned.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryTruncateBeforeIndex extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationTruncateBeforeIndex(dataEditingProfile);
        return 0L;
    }
}
