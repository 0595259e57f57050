/*
 * Command-line client that exercises the user-space convention operations of FileAgentService over
 * Axis2 RPC. main registers one convention, queries with a second entry that lacks defaultLoc, and
 * prints the matches. It then removes the first entry and queries again. Each helper builds its
 * own RPCServiceClient aimed at fas_Loc and names the operation with a QName in the service
 * namespace, so these strings must match the service's method names. Failures are printed and
 * swallowed: register and remove return normally, and the query returns null, which main turns
 * into exit status 1.
 */
package org.evlavio.fileagentservice.client;

import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.evlavio.fileagentservice.db.UserSpaceConv;

public class ConventionExample {

	/**
	 * Every helper reads this field at each call, so reassigning it before a call retargets that
	 * call.
	 */
	public static String fas_Loc = "http://localhost:8080/axis2/services/FileAgentService";
	
	public static void main(String[] args) throws AxisFault {
		
		UserSpaceConv us1 = new UserSpaceConv();
		us1.setHost("gridhost.example");
		us1.setPort("2811");
		us1.setAttr("Network File System");
		us1.setDefaultLoc("/home/shareduser/CommunityDataRepository/");
		
		//2nd entry
		UserSpaceConv us2 = new UserSpaceConv();
		// us2 carries the same host, port and attr as us1 but no defaultLoc.
		us2.setHost("gridhost.example");
		us2.setPort("2811");
		us2.setAttr("Network File System");
		
		registerNewConvention(us1);
		LinkedList ll = queryUserSpaceConvention(us2);
		// A null list means the query threw an exception; a reply with no matches gives an empty
		// list, and the loop prints nothing.
		if(ll == null) System.exit(1);
		for(int i=0; i<ll.size(); i++){
			System.out.println("QUERY RESULTS");
			System.out.println(((UserSpaceConv)ll.get(i)).toString());
		}
		
		removeConvention(us1);
		
		// The result is discarded; only the raw reply printed inside queryUserSpaceConvention
		// shows the state after removal.
		queryUserSpaceConvention(us2);
		
	}
	

	@SuppressWarnings("unchecked")
	public static void registerNewConvention(UserSpaceConv cc){
		try {
			RPCServiceClient serviceClient = new RPCServiceClient();
			
			// Set end point reference
			Options options = serviceClient.getOptions();
			EndpointReference targetEPR = new EndpointReference(fas_Loc);
			options.setTo(targetEPR);
			
			// Prepare our request.
			QName pQname = new QName("http://fileagentservice.evlavio.org", "registerUserSpaceConvention");
			// The bean is the only positional argument. invokeRobust sends it without reading a
			// return value, and a server fault arrives as an exception that the catch below only
			// prints.
			Object[] pArg = {cc};
			
			// Initiate a robust call
			serviceClient.invokeRobust(pQname, pArg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void removeConvention(UserSpaceConv cc){
		try {
			RPCServiceClient serviceClient = new RPCServiceClient();
			
			// Set end point reference
			Options options = serviceClient.getOptions();
			EndpointReference targetEPR = new EndpointReference(fas_Loc);
			options.setTo(targetEPR);
			
			// Prepare our request.
			QName pQname = new QName("http://fileagentservice.evlavio.org", "removeUserSpaceConvention");
			// Removal reuses the bean that was registered, so the server receives the same four
			// field values.
			Object[] pArg = {cc};
						
			// Initiate a robust call
			serviceClient.invokeRobust(pQname, pArg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		 	 
	 }
	
	@SuppressWarnings("unchecked")
	public static LinkedList queryUserSpaceConvention(UserSpaceConv cc){
		
		
		try{
			RPCServiceClient serviceClient = new RPCServiceClient();
		
			// Set end point reference
			Options options = serviceClient.getOptions();
			EndpointReference targetEPR = new EndpointReference(fas_Loc);
			options.setTo(targetEPR);
		
		
			// Prepare our request.
			QName pQname = new QName("http://fileagentservice.evlavio.org", "queryUserSpaceConvention");
			Object[] pArg = {cc};
			
			// invokeBlocking waits for the reply and returns its wrapper element; each child of
			// that element is one returned convention.
			OMElement res = serviceClient.invokeBlocking(pQname, pArg);
		
			Iterator omElementIter = res.getChildren();
		
			LinkedList llist = new LinkedList();
			
			// The raw XML is printed before parsing, so it still appears if a later conversion
			// throws.
			System.out.println(res.toString());
			while (omElementIter.hasNext()) {
				llist.add( convertToUserSpaceConvention((OMElement)omElementIter.next())); 	
			}
			
			return llist;
			
			
		
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
				
	}
	
	/**
	 * A missing child leaves its field as the empty string, so all four setters always run. Only
	 * the first child with each name is read. For example, an element with only host and port
	 * children yields attr and defaultLoc equal to "".
	 */
	public static UserSpaceConv convertToUserSpaceConvention(OMElement om){
		String host, port, attr, defaultLoc;
		host = port = attr = defaultLoc = "";
		
		// Field elements use the db package's xsd namespace, not the service namespace that names
		// the operations.
		QName hName = new QName("http://db.fileagentservice.evlavio.org/xsd", "host");
		QName pName = new QName("http://db.fileagentservice.evlavio.org/xsd", "port");
		QName aName = new QName("http://db.fileagentservice.evlavio.org/xsd", "attr");
		QName dName = new QName("http://db.fileagentservice.evlavio.org/xsd", "defaultLoc");
		
		Iterator hIter = om.getChildrenWithName(hName);
		Iterator pIter = om.getChildrenWithName(pName);
		Iterator aIter = om.getChildrenWithName(aName);
		Iterator dIter = om.getChildrenWithName(dName);
		if(hIter.hasNext())	host = ((OMElement)hIter.next()).getText();
		if(pIter.hasNext()) port = ((OMElement)pIter.next()).getText();
		if(aIter.hasNext()) attr = ((OMElement)aIter.next()).getText();
		if(dIter.hasNext()) defaultLoc = ((OMElement)dIter.next()).getText();
		
		UserSpaceConv cce = new UserSpaceConv();
		cce.setHost(host);
		cce.setPort(port);
		cce.setAttr(attr);
		cce.setDefaultLoc(defaultLoc);
		return cce;
	
	}

}
