/*
 * Holds one command's upload token, id, file path and type, which CommandTools reads through
 * getters; the fields are package-private and have no setters.
 */
package com.com.taldarel.rainbowbridge.command;

public class Command {
    public String getToken(){
        return token7;
    }
    public String getId(){
        return id;
    }
    public String getPath(){
        return path;
    }
    public int getType(){
        return type;
    }
    String token7;
    String id;
    String path;
    int type;
}
