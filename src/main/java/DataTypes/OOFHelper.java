package DataTypes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OOFHelper {

	/**
	 * The key under which the class is registered, or null.
	 */
	public static String getKeyByValue(HashMap<String, Class> map, Class value) {
		for (Map.Entry<String, Class> entry : map.entrySet()) {
			if (value.equals(entry.getValue()))
				return entry.getKey();
		}
		return null;
	}

	/**
	 * Reads xsd:dateTime text (fractions of a second and the zone are dropped); null when it
	 * can't be read.
	 */
	public static Date ConvertFromWebService(String texto) {
		String fecha = texto.length() > 19 ? texto.substring(0, 19) : texto;
		try {
			return getDateTimeFormat().parse(fecha);
		} catch (ParseException e) {
			return null;
		}
	}

	public static DateFormat getDateTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	}

}
