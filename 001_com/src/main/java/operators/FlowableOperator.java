package operators;

import io.reactivex.Flowable;

/**
 * Base of an operator that reads one upstream Flowable and emits its own items.
 */
public abstract class FlowableOperator<T, R> extends Flowable<R> {

    public final Flowable<T> source;

    public FlowableOperator(Flowable<T> source) {
        this.source = source;
    }
}
