package spitech.co.in.spitech;

/**
 * Application-wide settings: the server addresses, the API key sent with every request, the
 * application name used in dialog titles and whether the wallet/billing rows are shown.
 * The base URL is read from the system property "spitech.server" (default: the production
 * address) and always ends with "/".
 */
public class SpiTechConfig {

    public static String server = withSlash(System.getProperty("spitech.server", "http://events-host.example/em/"));
    public static String api = server + "api/";
    public static String apiCustomer = server + "api/customer/";
    public static String apiStaff = server + "api/staff/";
    public static String fileLocation = server + "uploads/";
    public static String apiKey = "AcmeFest2018ApiKey";
    public static String applicationName = "Acme Fest";
    public static boolean is_wallet_payment = true;

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
