/*
 * Entry scope of the contract DSL: returns and returnsValue open a ReturnsScope, implies opens an
 * ImpliesScope, and callsInPlace ties a function block to an InvocationKind. The nested helper
 * lets callers leave out the kind argument.
 */
package contracts;

import kotlin.Function;
import kotlin.SinceKotlin;

@ContractDsl
@kotlin.contracts.ExperimentalContracts
@SinceKotlin(version = "1.3")
public interface ContractScope {
    @org.jetbrains.annotations.NotNull
    @kotlin.contracts.ExperimentalContracts
    ReturnsScope returns();

    @org.jetbrains.annotations.NotNull
    @kotlin.contracts.ExperimentalContracts
    ReturnsScope returnsValue(@org.jetbrains.annotations.Nullable Object value);

    @org.jetbrains.annotations.NotNull
    @kotlin.contracts.ExperimentalContracts
    ImpliesScope implies();

    @org.jetbrains.annotations.NotNull
    @kotlin.contracts.ExperimentalContracts
    <R> CallsInPlaceEffect callsInPlace(@org.jetbrains.annotations.NotNull Function<? extends R> block, @org.jetbrains.annotations.NotNull InvocationKind kind);

    // Fills in InvocationKind.UNKNOWN when bit 2 of the mask says the kind was left out.
    final class DefaultImpls {
        public static CallsInPlaceEffect callsInPlace$default(ContractScope scope, Function block, InvocationKind kind, int mask, Object handler) {
            // A non-null handler marks a super call with default arguments, which this path
            // rejects with UnsupportedOperationException.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callsInPlace");
            } else {
                if ((mask & 2) != 0) {
                    kind = InvocationKind.UNKNOWN;
                }

                // Example: mask 2 with kind EXACTLY_ONCE still passes UNKNOWN, while mask 0 passes
                // the given kind unchanged.
                return scope.callsInPlace(block, kind);
            }
        }
    }
}
