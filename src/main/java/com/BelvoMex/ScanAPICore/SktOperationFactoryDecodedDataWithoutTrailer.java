/*
 * Builds the decoded-data-without-trailer operation for the editing profile, passing it out
 * through operation[0] and returning 0L.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryDecodedDataWithoutTrailer extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationDecodedDataWithoutTrailer(dataEditingProfile);
        return 0L;
    }
}
