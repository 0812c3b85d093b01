package edu.pribeto.comi_list_free.circlechecker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;
import java.net.BindException;

import stubserver.CatalogueServer;

/**
 * Base of the tests whose database is built from the catalogue: the stand-in catalogue server
 * serves stubs/data/catalogue on the port that comitia.properties names.
 */
public abstract class CatalogueTest {
    /**
     * Static, so one server serves every test of a subclass.
     */
    protected static CatalogueServer catalogue;

    /**
     * Each try waits 200 ms, and tries 0 to 1500 are allowed. That gives about 300 s, after which
     * the BindException is thrown.
     */
    @BeforeClass
    public static void startCatalogue() throws IOException, InterruptedException {
        // another run on this machine may hold the port for a while: wait for it
        for (int tries = 0; ; tries++) {
            try {
                catalogue = CatalogueServer.start(CatalogueServer.DEFAULT_PORT);
                return;
            } catch (BindException e) {
                // Any other IOException is not retried.
                if (tries == 1500) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * The server outlives each test. reset is called after every test of the class.
     */
    @After
    public void resetCatalogue() {
        catalogue.reset();
    }

    @AfterClass
    public static void stopCatalogue() {
        catalogue.stop();
    }
}
