package contracts;

import kotlin.jvm.functions.Function1;

import vl.o0_2;
import vl.r1_2;

/**
 * The builder is never invoked, so no code inside it runs.
 */
public final class ContractBuilderKt {
    // Does nothing at run time.
    @ContractDsl
    @km.b_2
    @km.f_2
    @o0_2(version = "1.3")
    public static final void contract(Function1<? super ContractScope, r1_2> builder) {
    }
}
