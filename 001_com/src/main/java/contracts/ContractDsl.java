package contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import vl.o0_2;

/**
 * With CLASS retention the annotation is written to class files but cannot be read by reflection
 * at run time.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@wl.c_2
@wl.e_2(wl.a_2.BINARY)
@vl.h_2
@o0_2(version = "1.3")
public @interface ContractDsl {
}
