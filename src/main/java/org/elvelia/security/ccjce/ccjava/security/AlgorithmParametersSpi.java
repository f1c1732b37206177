/*
 * Abstract engine interface for algorithm parameter objects. A subclass is initialized from a
 * parameter spec or from encoded bytes, with or without a named format, and then hands the
 * parameters back as a spec, as encoded bytes or as text.
 */
package org.elvelia.security.ccjce.ccjava.security;

import java.io.IOException;

import org.elvelia.security.ccjce.ccjava.security.spec.AlgorithmParameterSpec;
import org.elvelia.security.ccjce.ccjava.security.spec.InvalidParameterSpecException;

public abstract class AlgorithmParametersSpi {
    
    protected abstract void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException;
    protected abstract void engineInit(byte[] params) throws IOException;
    protected abstract void engineInit(byte[] params, String format) throws IOException;
    /**
     * The class argument chooses which spec type comes back; failures are reported as
     * InvalidParameterSpecException.
     */
    protected abstract AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException;
    protected abstract byte[] engineGetEncoded() throws IOException;
    protected abstract byte[] engineGetEncoded(String format) throws IOException;
    protected abstract String engineToString();
    
}
