/*
 * Effect scope whose returnsIf turns a boolean into a ConditionalEffect, marked as experimental
 * contract DSL.
 */
package contracts;

import kotlin.SinceKotlin;

@ContractDsl
@kotlin.contracts.ExperimentalContracts
@SinceKotlin(version = "1.3")
public interface BooleanScope extends Effect {
    @ContractDsl
    @org.jetbrains.annotations.NotNull
    @kotlin.contracts.ExperimentalContracts
    ConditionalEffect returnsIf(boolean value);
}
