package contracts;

import vl.o0_2;

@ContractDsl
@km.b_2
@o0_2(version = "1.3")
public interface BooleanScope extends Effect {
    /**
     * ReturnsScope and ImpliesScope both inherit this, so returnsIf can be called on either.
     */
    @ContractDsl
    @jo.d_2
    @km.b_2
    ConditionalEffect returnsIf(boolean value);
}
