package contracts;

import vl.m_2;
import vl.o0_2;

@ContractDsl
@km.b_2
@o0_2(version = "1.3")
public interface ContractScope {
    @jo.d_2
    @km.b_2
    ReturnsScope returns();

    @jo.d_2
    @km.b_2
    ReturnsScope returnsValue(@jo.e_2 Object value);

    @jo.d_2
    @km.b_2
    ImpliesScope implies();

    /**
     * Callers that leave out the kind go through DefaultImpls, which passes
     * InvocationKind.UNKNOWN.
     */
    @jo.d_2
    @km.b_2
    <R> CallsInPlaceEffect callsInPlace(@jo.d_2 m_2<? extends R> block, @jo.d_2 InvocationKind kind);

    // Fills in InvocationKind.UNKNOWN when bit 2 of the mask says the kind was left out.
    final class DefaultImpls {
        /**
         * A non-null handler always throws, so only the null-handler path reaches the delegation
         * below. Mask bits other than 2 are ignored.
         */
        public static CallsInPlaceEffect callsInPlace$default(ContractScope scope, m_2 block, InvocationKind kind, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callsInPlace");
            } else {
                if ((mask & 2) != 0) {
                    kind = InvocationKind.UNKNOWN;
                }

                return scope.callsInPlace(block, kind);
            }
        }
    }
}
