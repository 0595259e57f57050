/*
 * Holds one user space convention as plain strings: a host, port, attribute and default location.
 * FASManager stores these and also takes an instance with some fields left null as a query
 * template.
 */
package org.evlavio.fileagentservice.db;

public class UserSpaceConv {
    String host;
    String port;
    String attr;
    String defaultLoc;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setDefaultLoc(String defaultLoc) {
        this.defaultLoc = defaultLoc;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getAttr() {
        return attr;
    }

    public String getDefaultLoc() {
        return defaultLoc;
    }

    /**
     * Produces four labelled lines and leaves a label's value empty when its field is null, so a
     * template holding only host "h" prints "Host: h" followed by three empty labels.
     */
    public String toString() {
        String returnVal = "Host: ";
        if (this.host != null)
            returnVal = returnVal.concat(this.host);
        returnVal = returnVal.concat("\nPort: ");
        if (this.port != null)
            returnVal = returnVal.concat(this.port);
        returnVal = returnVal.concat("\nAttribute: ");
        if (this.attr != null)
            returnVal = returnVal.concat(this.attr);
        returnVal = returnVal.concat("\nDefault Location: ");
        if (this.defaultLoc != null)
            returnVal = returnVal.concat(this.defaultLoc);

        return returnVal;
    }
}
