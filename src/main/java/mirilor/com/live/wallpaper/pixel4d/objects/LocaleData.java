/*
 * Serializable record of a longitude and latitude, tagged either by an ID or by IP, country and
 * continent. Each constructor fills only its own fields, so the fields it doesn't set stay null.
 * serialVersionUID is fixed so that serialized forms keep matching.
 */
package mirilor.com.live.wallpaper.pixel4d.objects;

import java.io.Serializable;

public class LocaleData implements Serializable{

	static final long serialVersionUID = 3741669080426329793L;
	public String ID;
	public double lng;
	public double lat;
	public String ip;
	public String Country;
	public String Continent;

	public LocaleData(String identificator, double lng, double lat) {
		this.ID = identificator;
		this.lng = lng;
		this.lat = lat;
	}

	public LocaleData(String ip, String country, String continent, double lng, double lat) {
		this.ip = ip;
		this.Country = country;
		this.Continent = continent;
		this.lng = lng;
		this.lat = lat;
	}

}
