/*
 * Creates the operation that lower-cases its single child's string result, handing it back in
 * operation[0] and returning 0L.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryMakeLowerCase extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationMakeLowerCase(dataEditingProfile);
        return 0L;
    }
}
