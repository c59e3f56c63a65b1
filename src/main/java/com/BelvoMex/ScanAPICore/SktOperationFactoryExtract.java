/*
 * Creates an extract operation for the editing profile and stores it in operation[0]; returns 0L
 * unconditionally.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryExtract extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationExtract(dataEditingProfile);
        return 0L;
    }
}
