package com.peltavio;

import com.peltavio.stubserver.StubServer;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with Apache HttpClient taken whole from its own jar. android-all carries a few
 * org.apache.http classes of its own; mixed with httpclient's, ApiCallLegacy's requests fail.
 * Each test class starts from the stub server's seed data.
 */
public class PeltavioTestRunner extends RobolectricTestRunner {

    public PeltavioTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    public void run(RunNotifier notifier) {
        StubServer.reset();
        super.run(notifier);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
