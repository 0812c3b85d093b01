package edu.pribeto.comi_list_free.circlechecker.component;

import java.io.IOException;
import java.util.Properties;

public class load_properties {
    private Properties prop;
    public load_properties(String filename){
        prop=new Properties();
        try{
            prop.load(this.getClass().getClassLoader().getResourceAsStream(filename));
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    public String getProperty(String key){
        return (String) prop.get(key);
    }
}
