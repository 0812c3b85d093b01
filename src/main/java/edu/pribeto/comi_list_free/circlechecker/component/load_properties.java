/*
 * Loads a properties resource through the class loader when constructed; getProperty returns the
 * matching value, or null for an absent key.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class load_properties {
    private Properties prop;
    public load_properties(String filename){
        prop=new Properties();
        try(InputStream stream = this.getClass().getClassLoader().getResourceAsStream(filename)){
            prop.load(stream);
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    public String getProperty(String key){
        // The cast assumes every stored value is a String, which holds for values read by
        // Properties.load.
        return (String) prop.get(key);
    }
}
