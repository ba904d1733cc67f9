/*
 * Parcelable holder for a picked or created address, so it can travel between screens inside an
 * Intent or Bundle. The Parcel constructor and writeToParcel must read and write the five fields
 * in the same order, and CREATOR is what Android uses to rebuild the object.
 */
package com.calreren.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * A picked or created address: city, full address text, point (none for a created address),
 * and for a created one its name and type. Travels in "param_address" / "my_add_address".
 */
public class AddressModel implements Parcelable {

    private String city;
    private String address;
    private LatLonPoint latLonPoint;
    private String title;
    private String addrType;

    public AddressModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: city, address, point, title, addrType. A
     * new field has to go at the same spot in both methods, or every later value shifts.
     */
    protected AddressModel(Parcel in) {
        city = in.readString();
        address = in.readString();
        // LatLonPoint's own class loader is passed so the map SDK class can be found when
        // unparcelling.
        latLonPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
        title = in.readString();
        addrType = in.readString();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(address);
        // A null point, as for a created address, is written as null and comes back as null from
        // readParcelable.
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(addrType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };
}
