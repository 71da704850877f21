/*
 * JAXB data object for one XML document of five string fields and a list of Pos entries. Each
 * property binds through an @XmlElement setter, and propOrder fixes the order its elements are
 * written in.
 */
package es.zensavia.transport.online.jaxb;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType (propOrder = { "fsrarid",
		"dt",
		"uuid",
		"ver",
		"type",
		"pos" })
public class Cos {
	
	private String fsrarid;
	private String dt;
	private String uuid;
	private String ver;
	private String type;
	// Null until set; getPos returns this same list, so changes to it change this object.
	private List<Pos> pos;
	
	
	// JAXB needs this no-argument constructor to create instances while unmarshalling, and every
	// field starts null.
	public Cos ()
	{
		
	}
	
	public String getFsrarid() {
		return this.fsrarid;
	}
	@XmlElement
	public void setFsrarid(String fsrarid) {
		this.fsrarid = fsrarid;
	}
	
	public String getDt() {
		return this.dt;
	}
	@XmlElement
	public void setDt(String dt) {
		this.dt = dt;
	}
	
	public String getUuid() {
		return this.uuid;
	}
	@XmlElement
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getVer() {
		return this.ver;
	}
	@XmlElement
	public void setVer(String ver) {
		this.ver = ver;
	}
	
	public String getType() {
		return this.type;
	}
	@XmlElement
	public void setType(String type) {
		this.type = type;
	}
	
	public List<Pos> getPos() {
		return this.pos;
	}
	@XmlElement
	public void setPos(List<Pos> pos) {
		this.pos = pos;
	}
	
}
