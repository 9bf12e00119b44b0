/*
 * Central constants for the taxi app: preference key names, date and time patterns, an HTML image
 * snippet and REST endpoint addresses, several of them String.format templates. PHONE, EMAIL, URL,
 * VALUE_SIGN, VALUE_SHORT and ABOUT are non-final statics, so any code may replace them at run
 * time and every reader sees the value last assigned.
 */
package mk.threep.taxitabs.utils;

public class Variables {

    /**
     * Appended to SERVICE_URI_INFO at class load, so that URL ends in "/taxiinfo/258"; changing
     * this changes which record the info call asks for and the cid a booking sends.
     */
    public static final int ID = 258;

    public static final String PREFS = "prefs";

    public static final String PREFS_NAME = "prefs_name";
    public static final String PREFS_PHONE = "prefs_phone";
    public static final String PREFS_EMAIL = "prefs_email";

    public static String PHONE = "01632 960000";
    public static String EMAIL = "contact@cab-operator.example";
    public static String URL = "www.cab-operator.example";
    public static String VALUE_SIGN = "£";
    public static String VALUE_SHORT = "GBP";
    public static String ABOUT = "";

    public static final String DROPOFF_ADDRESS = "B";
    public static final String PICK_UP_ADDRESS = "A";


    /*
* Keys for sharedPreferences
* */
    public static final String KEY_LAT_LNG_PICKUP = "latitude_longitude_pickup";
    /**
     * Stored key strings, not constant names, identify SharedPreferences entries, so each must
     * stay distinct within a preferences file, and changing a string leaves values saved under the
     * old one unreachable.
     */
    public static final String KEY_LAT_LNG_DROPOFF = "latitude_longitude__droppff";

    public static final String KEY_PRICE = "price";
    public static final String KEY_MILES = "miles";

    public static final String KEY_DROPOFF_ADDRESS = "pickup_address";
    public static final String KEY_PICKUP_ADDRESS = "droppff_address";

    public static final String KEY_CURRENCY = "currency";

    public static final String KEY_PICK_UP = "pick_up";
    public static final String KEY_DROP_OFF = "drop_off";

    public static final String KEY_TIME = "time_pref";

    public static final String KEY_QUOTE_PICKUP = "from_quote";
    public static final String KEY_QUOTE_DROPOFF = "to_quote";
    public static final String KEY_QUOTE_TIME = "time_quote";

    public static final String KEY_VEHICLE = "vehicle";
    public static final String KEY_VECHICLE_PRICE = "vechicle_price";
    public static final String KEY_TOTAL_PRICE = "total_price_";
    public static final String KEY_VECHICLE_NAME = "vechicle_name";


    /**
     * Fill with String.format and an image base name; format(CSS, "car") yields an img tag
     * pointing at car.png.
     */
    public static final String CSS = "<html><center><img src=\"%s.png\"></html>";

    /*
    * Date and Time format for showing values
    * */
    public static final String DATE_FORMAT = "dd MMMM, yyyy";
    /**
     * Twelve-hour clock with an AM/PM marker, so 14:05 shows as 2:05 PM.
     */
    public static final String TIME_FORMAT = "h:mm a";
    public static final String DATE_TIME_FORMAT = "yyy-MM-dd HH:mm:ss";



    /*
    * Service urls
    * */
    public static final String SERVICE_URI_INFO = "http://ride-backend.example:82/RestServiceImpl.svc/taxiinfo/" + ID;

    public static final String SERVICE_URI_SEND = "http://ride-backend.example:82/RestServiceImpl.svc/taxiReservation";
    public static final String SERVICE_URI_CANCEL = "http://ride-backend.example:82/RestServiceImpl.svc/cancelTaxi";
    /**
     * Three %s slots filled in argument order by String.format; passing fewer arguments throws
     * MissingFormatArgumentException.
     */
    public static final String SERVICE_URI_VEHICLES = "http://ride-backend.example:82/RestServiceImpl.svc/getcars/%s/%s/%s";

    /**
     * String.format inserts arguments unescaped, so a value containing a slash or space changes
     * the path; format with "abc" ends in /firstlocation/abc.
     */
    public static final String SERVICE_URI_FIRST_LOCATION = "http://www.ride-backend.example:82/RestServiceImpl.svc/firstlocation/%s";
    public static final String SERVICE_URI_SECOND_LOCATION = "http://www.ride-backend.example:82/RestServiceImpl.svc/secondlocation/%s/%s";
    /**
     * Four path segments, filled in the order the arguments are passed.
     */
    public static final String SERVICE_URI_GET_QUOTE = "http://www.ride-backend.example:82/RestServiceImpl.svc/routes/%s/%s/%s/%s";
    public static final String SERVICE_URI_VEHICLES_PRICE = "http://www.ride-backend.example:82/RestServiceImpl.svc/carsandprices/%s";
}
