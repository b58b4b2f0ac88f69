package contracts;

import vl.o0_2;

@ContractDsl
@km.b_2
@o0_2(version = "1.3")
public enum InvocationKind {
    @km.b_2
    AT_MOST_ONCE,
    @km.b_2
    AT_LEAST_ONCE,
    @km.b_2
    EXACTLY_ONCE,
    @km.b_2
    UNKNOWN;
}
