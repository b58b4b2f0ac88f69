/*
 * Lists how often a block passed to callsInPlace may run; UNKNOWN is filled in when the kind is
 * left out.
 */
package contracts;

import kotlin.SinceKotlin;

@ContractDsl
@kotlin.contracts.ExperimentalContracts
@SinceKotlin(version = "1.3")
public enum InvocationKind {
    @kotlin.contracts.ExperimentalContracts
    AT_MOST_ONCE,
    @kotlin.contracts.ExperimentalContracts
    AT_LEAST_ONCE,
    @kotlin.contracts.ExperimentalContracts
    EXACTLY_ONCE,
    @kotlin.contracts.ExperimentalContracts
    UNKNOWN;
}
