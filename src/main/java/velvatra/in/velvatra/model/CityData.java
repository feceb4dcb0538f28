/*
 * Plain holder for one city of the city_list reply, filled through its setters by Location; it has
 * no logic of its own.
 */
package velvatra.in.velvatra.model;

/**
 * One city of the city list; cityName is public because CityAdapter's filter reads it directly.
 */
public class CityData {

    /**
     * Stays 0 until setCityId is called; Location fills it from "city_id".
     */
    private int cityId;
    /**
     * Null until setCityName is called; Location fills it from "city_name".
     */
    public String cityName;
    private String state;
    private String country;

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }
}
