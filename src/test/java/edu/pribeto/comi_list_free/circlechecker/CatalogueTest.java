package edu.pribeto.comi_list_free.circlechecker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;

import stubserver.CatalogueServer;

/**
 * Base of the tests whose database is built from the catalogue: the stand-in catalogue server
 * serves stubs/data/catalogue on the port that comitia.properties names.
 */
public abstract class CatalogueTest {
    protected static CatalogueServer catalogue;

    @BeforeClass
    public static void startCatalogue() throws IOException {
        catalogue = CatalogueServer.start(CatalogueServer.DEFAULT_PORT);
    }

    @After
    public void resetCatalogue() {
        catalogue.reset();
    }

    @AfterClass
    public static void stopCatalogue() {
        catalogue.stop();
    }
}
