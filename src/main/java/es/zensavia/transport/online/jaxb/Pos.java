/*
 * JAXB data object for one position entry: an f2 string followed by a list of bc strings, in the
 * order set by propOrder.
 */
package es.zensavia.transport.online.jaxb;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType (propOrder = { "f2",
		"bc" })
public class Pos {
	
	String f2;
	// Each string is written as its own repeated bc element, and a null list writes none.
	List<String> bc;
	
	public Pos ()
	{
		
	}
	
	public String getF2() {
		return this.f2;
	}
	@XmlElement
	public void setF2(String f2) {
		this.f2 = f2;
	}
	
	public List<String> getBc() {
		return this.bc;
	}
	@XmlElement
	public void setBc(List<String> bc) {
		this.bc = bc;
	}
	
	
}
