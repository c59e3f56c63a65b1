/*
 * Creates the replace-non-printable-characters operation for the editing profile, stored in
 * operation[0]; the result code is always 0L.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryReplaceNonPrintableCharacters extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationReplaceNonPrintableCharacters(dataEditingProfile);
        return 0L;
    }
}
