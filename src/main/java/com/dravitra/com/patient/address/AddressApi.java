/*
 * Builds request bodies for the address-book calls (add, edit, list, delete and set-default) and
 * posts each one through postParams. Only the list call passes a result class, AddressList; the
 * others pass null.
 */
package com.dravitra.com.patient.address;

import com.dravitra.com.bean.AddressList;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class AddressApi extends ApiRequest {

    public void addAddress(String address, String contact, String telephone, String provinceCode, String cityCode, double lat, double lng) {
        RequestBody body = new RequestBody();
        body.putObject("address", address);
        body.putObject("contact", contact);
        body.putObject("telephone", telephone);
        body.putObject("provincecode", provinceCode);
        body.putObject("citycode", cityCode);
        // New addresses always go out with isdefault "1"; no parameter lets a caller add a
        // non-default one.
        body.putObject("isdefault", String.valueOf(1));
        // Coordinates are sent as strings here, so 31.2 becomes "31.2", whereas updateAddress uses
        // putDouble.
        body.putObject("lat", String.valueOf(lat));
        body.putObject("lng", String.valueOf(lng));
        // areacode is always sent as an empty string, in both add and edit.
        body.putObject("areacode", "");
        postParams(ApiUrls.addAddressUrl, body, null);
    }

    /**
     * Edit sends no isdefault field; the default is changed only through setDefaultAddress.
     */
    public void updateAddress(String addressId, String address, String contact, String telephone,
                              String provinceCode, String cityCode, double lat, double lng) {
        RequestBody body = new RequestBody();
        // useraddressid selects the record to change; the same key identifies it for delete and
        // set-default.
        body.putObject("useraddressid", addressId);
        body.putObject("address", address);
        body.putObject("contact", contact);
        body.putObject("telephone", telephone);
        body.putObject("provincecode", provinceCode);
        body.putObject("citycode", cityCode);
        body.putDouble("lat", lat);
        body.putDouble("lng", lng);
        body.putObject("areacode", "");
        postParams(ApiUrls.editAddressUrl, body, null);
    }

    public void getAddressList() {
        RequestBody body = new RequestBody();
        postParams(ApiUrls.userAddressUrl, body, AddressList.class);
    }

    public void deleteAddress(String addressId) {
        RequestBody body = new RequestBody();
        body.putObject("useraddressid", addressId);
        postParams(ApiUrls.deleteAddressUrl, body, null);
    }

    public void setDefaultAddress(String addressId) {
        RequestBody body = new RequestBody();
        body.putObject("useraddressid", addressId);
        postParams(ApiUrls.defaultAddressUrl, body, null);
    }
}
