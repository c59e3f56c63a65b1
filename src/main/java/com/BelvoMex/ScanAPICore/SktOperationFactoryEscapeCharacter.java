/*
 * Creates an escape-character operation for the editing profile; operation needs at least one slot
 * to receive it.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryEscapeCharacter extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationEscapeCharacter(dataEditingProfile);
        return 0L;
    }
}
