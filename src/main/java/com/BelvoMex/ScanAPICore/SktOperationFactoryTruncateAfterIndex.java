/*
 * Creates a truncate-after-index operation tied to the editing profile, written into operation[0]
 * with a 0L result.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryTruncateAfterIndex extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationTruncateAfterIndex(dataEditingProfile);
        return 0L;
    }
}
