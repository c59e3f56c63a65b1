/*
 * Builds a decoded-data operation bound to the given editing profile, returning it in operation[0]
 * and always returning 0L.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryDecodedData extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationDecodedData(dataEditingProfile);
        return 0L;
    }
}
