/*
 * Wraps a ProcessRequest and, on execute, turns the current payload into a ProcessResult through
 * one static DefaultFactory shared by every Processor instance.
 */
package processing;

import model.ProcessRequest;
import process.DefaultFactory;
import process.ProcessResult;

public class Processor {
    public static final Factory FACTORY = new DefaultFactory();

    public ProcessRequest payload;

    public Processor(ProcessRequest payload) {
        this.payload = payload;
    }

    public ProcessResult execute() {
        return FACTORY.create(payload);
    }

    public interface Factory {
        ProcessResult create(ProcessRequest request);
    }
}
