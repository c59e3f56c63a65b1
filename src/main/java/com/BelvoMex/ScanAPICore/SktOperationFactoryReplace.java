/*
 * Creates a replace operation for the editing profile, stored in operation[0]; returns 0L without
 * validating anything.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryReplace extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationReplace(dataEditingProfile);
        return 0L;
    }
}
