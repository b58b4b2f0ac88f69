package contracts;

import vl.o0_2;

@ContractDsl
@km.b_2
@o0_2(version = "1.3")
public interface ReturnsScope extends BooleanScope {
}
