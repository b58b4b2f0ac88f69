/*
 * Holds the contract entry point, which takes a builder function over ContractScope and returns
 * Unit without calling it.
 */
package contracts;

import kotlin.jvm.functions.Function1;

import kotlin.SinceKotlin;
import kotlin.Unit;

public final class ContractBuilderKt {
    // Does nothing at run time.
    @ContractDsl
    @kotlin.contracts.ExperimentalContracts
    @kotlin.internal.InlineOnly
    @SinceKotlin(version = "1.3")
    public static final void contract(Function1<? super ContractScope, Unit> builder) {
    }
}
