/*
 * Holds one data-space registration as plain strings plus an array of logical user space entries,
 * with no checks in its setters; FASManager stores these objects in db4o and matches them field by
 * field in its queries. The fields are package-private, so classes in this package can read and
 * write them without going through the accessors.
 */
package org.evlavio.fileagentservice.db;

public class FASBean {
   String username;
   String host;
   String port;
   String commCertDN;
   String protocol;
   String[] logicalUserSpace;
   String timestamp;
   
   public String getUsername() {
	   return username;
   }
   public String getHost() {
	   return host;
   }
   public String getPort() {
	   return port;
   }
   public String getCommCertDN() {
	   return commCertDN;
   }
   public String getProtocol() {
	   return protocol;
   }
   public String getTimestamp() {
	   return timestamp;
   }
   /**
    * The array is handed out by reference, so changes a caller makes to its elements show up in
    * this bean and in what db4o stores for it.
    */
   public String[] getLogicalUserSpace() {
	   return logicalUserSpace;
   }  
   public void setUsername(String username) {
	   this.username = username;
   }
   public void setHost(String host) {
	   this.host = host;
   }
   public void setPort(String port) {
	   this.port = port;
   }
   public void setCommCertDN(String commCertDN) {
	   this.commCertDN = commCertDN;
   }
   public void setProtocol(String protocol) {
	   this.protocol = protocol;
   }
   public void setTimestamp(String timestamp) {
	   this.timestamp = timestamp;
   }
   /**
    * Keeps the caller's array itself, not a copy, so later changes to that array change this bean.
    */
   public void setLogicalUserSpace(String[] logicalUserSpace) {
	   this.logicalUserSpace = logicalUserSpace;
   }
   /**
    * Builds a labelled multi-line dump and leaves a label's value empty when its field is null.
    * Each non-null logicalUserSpace entry is followed by a newline and a space, and null entries
    * are skipped; for example, username "u" and entries {"a", null} give "Username: u\nHost:
    * \n..." ending in "a\n ".
    */
   public String toString(){
	   String returnVal = "Username: ";
	   if (this.username != null) returnVal = returnVal.concat(this.username);
	   returnVal = returnVal.concat("\nHost: ");
	   if (this.host != null) returnVal = returnVal.concat(this.host);
	   returnVal = returnVal.concat("\nPort: ");
	   if (this.port != null) returnVal = returnVal.concat(this.port);
	   returnVal = returnVal.concat("\nCommunity Certificate DN: ");
	   if (this.commCertDN != null) returnVal = returnVal.concat(this.commCertDN);
	   returnVal = returnVal.concat("\nTimestamp: ");
	   if (this.timestamp != null && this.timestamp != "") returnVal = returnVal.concat(this.timestamp);
	   returnVal = returnVal.concat("\nLogicalUserSpace:  ");
	   if (this.logicalUserSpace != null) {
		   for(int i = 0; i < this.logicalUserSpace.length; i ++){
			   if(this.logicalUserSpace[i] != null)
				   returnVal = returnVal.concat(this.logicalUserSpace[i]).concat("\n ");
		   }
	   }
	   return returnVal;
   }
}
