/*
 * Command-line tool that builds a FASBean query template from option arguments, sends it to the
 * file agent service's queryDataSpaceInfo operation and prints each bean returned. Arguments are
 * parsed with the same option state machine as the register and remove tools. queryUserSpaceInfo
 * makes the blocking call and turns each child element of the reply into a FASBean through
 * convertToFASBean, returning null when anything fails. main exits with status 1 on null;
 * otherwise it prints the results numbered from 0.
 */
package org.evlavio.fileagentservice.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.evlavio.fileagentservice.db.FASBean;

public class QueryUserSpace {
	public static void main(String[] args) throws AxisFault {
		// state records which option the following values belong to
		int state = 0;
		String serviceURL="http://fas-host.example:8080/axis2/services/FileAgentService";
		String username= null;
		String host =null;
		String port=null;
		String commCertDN = "/C=US/O=Example Grid Authority/CN=Shared Portal Account";
		String protocol = null;
		LinkedList<String> userspace = new LinkedList<String>();

		// Options match case-insensitively, and plain values before any option are dropped. A
		// repeated single-value option keeps its last value, while each value after -us is
		// appended to the user space list.
		for (int i = 0; i < args.length; i++) {
			String opt = args[i];
			if (opt.compareToIgnoreCase("--help") == 0
					|| opt.compareToIgnoreCase("-help") == 0) {
				usage();
				return;
			} else
				// Start new option
				if (opt.startsWith("-")) {
					// A dash argument not matched below ends main quietly before any query is
					// sent.
					if (opt.compareToIgnoreCase("-f") == 0) {
						state = 1;
					} else if (opt.compareToIgnoreCase("-l") == 0) {
						state = 2;
					} else if (opt.compareToIgnoreCase("-h") == 0) {
						state = 3;
					} else if (opt.compareToIgnoreCase("-p") == 0) {
						state = 4;
					}	else if (opt.compareToIgnoreCase("-dn") == 0) {
						state = 5;
					} else if (opt.compareToIgnoreCase("-pr") == 0) {
						state = 6;
					} else if (opt.compareToIgnoreCase("-us") == 0) {
						state = 7;
					}
					else {
						// something unexpected found
						return;
					}
				} else {
					// We must be processing a variable
					if (state > 0) {
						if (state == 1) {
							serviceURL = opt;
						} else if (state == 2) {
							username = opt;
						} else if (state == 3) {
							host = opt;
						} else if (state == 4) {
							port = opt;
						}  else if (state == 5) {
							commCertDN = opt;
						} else if (state == 6) {
							protocol = opt;
						} else if (state == 7) {
							userspace.add(opt);
						}
						
					}
				}
		} // end of for-loop: for (int i = 0; i < args.length; i++) {

		FASBean bean = new FASBean();
		if (username != null) {
			bean.setUsername(username);
		}
		if (host != null) {
			bean.setHost(host);
		}
		if (port != null) {
			bean.setPort(port);
		}
		// commCertDN is initialised non-null and only replaced by an argument, so the template
		// always carries a DN.
		if (commCertDN != null) {
			bean.setCommCertDN(commCertDN);
		}
		if (protocol != null) {
			bean.setProtocol(protocol);
		}
		if(userspace.size()>0)
		{
			String[] space = new String[userspace.size()];
			for(int i=0; i<userspace.size();i++)
				space[i]=userspace.get(i);
			bean.setLogicalUserSpace(space);
		}
		
		
		System.out.println(bean.toString());
		
        // null signals that the call or the reply conversion failed; an empty list only means the
        // reply element had no children.
        LinkedList<FASBean> queryResults = queryUserSpaceInfo( serviceURL, bean); 	
        // The error is already printed; end with a failure status.
        if (queryResults == null) System.exit(1);
		
        
        System.out.println("\n\n\n############ Query Result ##############");
        for(int i=0; i<queryResults.size();i++)
        {
        	System.out.println("QUERY RESULTS ["+i+"]");
        	System.out.println(queryResults.get(i).toString());
        }
	}

	/**
	 * invokeBlocking is used so the reply payload comes back. Each direct child of the reply
	 * element is read as one serialized bean, in document order, so three children give a
	 * three-element list.
	 */
	public static LinkedList<FASBean> queryUserSpaceInfo(String serviceURL, FASBean bean) {
		try {
			RPCServiceClient client = new RPCServiceClient();
			EndpointReference eRef = new EndpointReference(serviceURL);
			client.getOptions().setTo(eRef);
			String queryDSInfoOp = "queryDataSpaceInfo";
			OMElement returnOme = client.invokeBlocking(new QName("http://fileagentservice.evlavio.org",
					queryDSInfoOp), new Object[]{bean});
			Iterator returnIter=returnOme.getChildren();
			LinkedList<FASBean> returnBeans=new LinkedList<FASBean>();
			while(returnIter.hasNext())
			{
				OMElement ome=(OMElement)returnIter.next();
				FASBean rBean=convertToFASBean(ome);
				returnBeans.add(rBean);
			}
			return returnBeans;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Rebuilds one FASBean from its serialized element by looking up each field as a child
	 * element. A scalar field takes the text of its first matching child and stays unset when no
	 * child matches. Every logicalUserSpace child is collected, so two such children give a
	 * two-element array.
	 */
	public static FASBean convertToFASBean(OMElement bean)
	{
		String username=""; String host="";
		String port=""; String commCertDN="";
		String protocol=""; String timestamp="";
		
		// These names must match the namespace and element names in the reply; a child in any
		// other namespace is not found, and its field stays unset.
		QName usernameQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "username");
		QName hostQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "host");
		QName portQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "port");
		QName commCertDNQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "commCertDN");
		QName protocolQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "protocol");
		QName timestampQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "timestamp");
		QName logicalUserSpaceQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "logicalUserSpace");
		
		
		Iterator beanUsername = bean.getChildrenWithName(usernameQ);
		Iterator beanHost = bean.getChildrenWithName(hostQ);
		Iterator beanPort = bean.getChildrenWithName(portQ);
		Iterator beanCommCertDN = bean.getChildrenWithName(commCertDNQ);
		Iterator beanProtocol = bean.getChildrenWithName(protocolQ);
		Iterator beanTimestamp = bean.getChildrenWithName(timestampQ);
		Iterator beanLogicalUserSpaces= bean.getChildrenWithName(logicalUserSpaceQ);
		
		FASBean rBean = new FASBean();
		if(beanUsername.hasNext())
			rBean.setUsername(((OMElement)beanUsername.next()).getText());
		if(beanHost.hasNext())
			rBean.setHost(((OMElement)beanHost.next()).getText());
		if(beanPort.hasNext())
			rBean.setPort(((OMElement)beanPort.next()).getText());
		if(beanCommCertDN.hasNext())
			rBean.setCommCertDN(((OMElement)beanCommCertDN.next()).getText());
		if(beanProtocol.hasNext())
			rBean.setProtocol(((OMElement)beanProtocol.next()).getText());
		if(beanTimestamp.hasNext())
			rBean.setTimestamp(((OMElement)beanTimestamp.next()).getText());
		
		ArrayList<String> userSpaces=new ArrayList<String>();
		while(beanLogicalUserSpaces.hasNext())
		{
			OMElement ome=(OMElement)beanLogicalUserSpaces.next();
			userSpaces.add(ome.getText());
		}
		// An element with no logicalUserSpace children leaves the bean's user space unset rather
		// than setting an empty array.
		if(userSpaces.size()>0)
			rBean.setLogicalUserSpace(userSpaces.toArray(new String[userSpaces.size()]));
			
		return rBean;
	}
	
	


	private static void usage() {
		System.out.println("Usage: QueryUserSpace -f <FAS service location> " +
						"-l <username> " +
						"-h <host> " +
						"-p <port> " +
						"-dn <Distingushed Name of the community certificate> " +
						"-pr <protocol> " +
						"-us <user space>");
	}
}
