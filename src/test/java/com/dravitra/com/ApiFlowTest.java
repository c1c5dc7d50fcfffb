package com.dravitra.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.AcceptList;
import com.dravitra.com.bean.AcceptOrderInfo;
import com.dravitra.com.bean.Address;
import com.dravitra.com.bean.AddressList;
import com.dravitra.com.bean.DoctorInfo;
import com.dravitra.com.bean.DoctorList;
import com.dravitra.com.bean.FileUploadResponse;
import com.dravitra.com.bean.UploadList;
import com.dravitra.com.bean.User;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.patient.address.AddressApi;
import com.dravitra.com.patient.address.BespeakApi;
import com.dravitra.com.patient.address.DoctorApi;
import com.dravitra.com.patient.address.UploadApi;
import com.dravitra.com.patient.address.UserApi;
import com.dravitra.com.patient.api.ApiRequest;
import com.quanenix.lib.http.model.Response;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** The API classes as the screens drive them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ApiFlowTest {

    @Test
    public void registeredUserLogsInAndItsTokenCarriesTheNextCall() {
        AppTestSupport.startApp();
        // 11 digits: for example, nanoTime 12345678901234 gives 678901234, so the mobile is
        // "15678901234".
        String mobile = "15" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
        // The code must be requested first so that lastSmsCode has one for register.
        call(new UserApi(), 2, a -> a.sendSmsCode(mobile));
        Response reg = call(new UserApi(), 1, a -> a.register(mobile, "pw123456",
                AppTestSupport.server().lastSmsCode(mobile), null));
        assertTrue(reg.data instanceof User);
        // No user is set in App yet, so registering alone does not authenticate the next call.
        Response anon = call(new UserApi(), 5, UserApi::getUserInfo);
        assertEquals("请先登录", anon.errorMessage);

        User user = logIn(mobile, "pw123456");
        Response role = call(new UserApi(), 4, a -> a.setRole(0));
        // The request code must reach the callback unchanged.
        assertEquals(4, AppTestSupport.lastRequest.requestCode);
        assertEquals(user.userid, ((User) role.data).userid);
        assertEquals("0", ((User) role.data).role);
    }

    @Test
    public void wrongPasswordAndClosedPortReachTheCallbackWithTheirCodes() throws Exception {
        AppTestSupport.startApp();
        Response wrong = call(new UserApi(), 1, a -> a.login("13800000000", "nope"));
        // The server's error code and message must both reach the Response.
        assertEquals(90001, wrong.code);
        assertEquals("手机号或密码错误", wrong.errorMessage);

        int port;
        // Taking a free port and closing it leaves no listener, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        var raw = new ApiRequest() {
            void send(int port) {
                postParams("http://127.0.0.1:" + port + "/mobile/user/info.html", null, User.class);
            }
        };
        Response down = call(raw, 3, a -> a.send(port));
        // A refused connection must map to 90006.
        assertEquals(90006, down.code);

        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            // A length of -1 sends no body; the HTTP status itself must become Response.code.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        empty.start();
        try {
            assertEquals(204, call(raw, 3, a -> a.send(empty.getAddress().getPort())).code);
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            empty.stop(0);
        }
    }

    @Test
    public void doctorListPagesHoldDistinctDoctorsAndPageTwoTheRest() {
        AppTestSupport.startApp();
        // This passes only with 10 to 20 doctors, listed in the same order at page sizes 10 and
        // 100.
        List<String> one = doctorIds(1, 10), two = doctorIds(2, 10), all = doctorIds(1, 100);
        assertEquals(10, one.size());
        assertTrue(two.stream().noneMatch(one::contains));
        one.addAll(two);
        assertEquals(all, one);
    }

    @Test
    public void addressIsAddedSetDefaultAndDeleted() {
        AppTestSupport.startApp();
        logIn("13800000000", "patient123");
        // The nanoTime suffix keeps these apart from addresses left by earlier runs, since
        // address() matches by text.
        String a = "默认路" + System.nanoTime(), b = "删除路" + System.nanoTime();
        call(new AddressApi(), 1, x -> x.addAddress(a, "李华", "13800000000", "33", "330100", 30.2, 120.1));
        call(new AddressApi(), 1, x -> x.addAddress(b, "李华", "13800000000", "33", "330100", 30.2, 120.1));
        call(new AddressApi(), 2, x -> x.setDefaultAddress(address(a).useraddressid));
        // The chosen address must have isdefault 1 and the other 0.
        assertEquals(1, address(a).isdefault);
        assertEquals(0, address(b).isdefault);

        call(new AddressApi(), 3, x -> x.deleteAddress(address(b).useraddressid));
        assertNull(address(b));
        // Deleting the other address must leave the default untouched.
        assertEquals(1, address(a).isdefault);
    }

    @Test
    public void patientBookingReachesTheDoctorsAcceptList() {
        AppTestSupport.startApp();
        logIn("13800000000", "patient123");
        String place = "文三路" + System.nanoTime();
        Response booked = call(new BespeakApi(), 1, a -> a.submitOrder(place, "13800000000", "李华", 1,
                "0101", "心血管内科", 30.27, 120.15, "2030-01-02 10:00:00"));
        String id = ((AcceptOrderInfo) booked.data).bespeakid;

        // Switches the App user to the doctor account before reading its list.
        logIn("13900000001", "doctor123");
        Response list = call(new DoctorOrderApi(), 1, a -> a.getAcceptList(2, 1, 10));
        // get() throws unless the booking is among the first ten entries.
        AcceptOrderInfo seen = ((AcceptList) list.data).items.stream()
                .filter(o -> o.bespeakid.equals(id)).findFirst().get();
        assertEquals(place, seen.address);
        assertEquals("心血管内科", seen.depname);
    }

    @Test
    public void uploadedImageIsServedAtItsUrl() throws Exception {
        AppTestSupport.startApp();
        // Not a real image: each byte is (i * 7) cut to 8 bits, so i = 37 gives 259, stored as 3.
        // The served file must match byte for byte.
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        File file = new File(App.getInstance().getCacheDir(), "avatar.png");
        Files.write(file.toPath(), bytes);
        Response up = call(new UploadApi(), 3, a -> a.uploadImages(file.getPath()));
        FileUploadResponse item = ((UploadList) up.data).items.get(0);
        assertEquals("success", item.state);

        HttpURLConnection c = (HttpURLConnection) new URL(item.httppath).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Sends one call as the screens do (callback, request code, call) and waits for its answer. */
    private static <T extends ApiRequest> Response call(T api, int code, Consumer<T> send) {
        // Set before sending, so the callback can report it; callers compare it with
        // lastRequest.requestCode.
        api.setRequestCode(code);
        return AppTestSupport.call(api, send);
    }

    /** Logs in and keeps the user as LoginActivity does. */
    private static User logIn(String mobile, String password) {
        Response r = call(new UserApi(), 1, a -> a.login(mobile, password));
        // Fails with the server's message if the login fails or the answer carries another request
        // code.
        assertTrue(r.errorMessage, r.isSuccess() && AppTestSupport.lastRequest.requestCode == 1);
        User user = (User) r.data;
        user.mobile = mobile;
        App.getInstance().setUser(user);
        return user;
    }

    private static List<String> doctorIds(int page, int size) {
        // The page number doubles as the request code and is checked on return.
        Response r = call(new DoctorApi(), page, a -> a.searchDoctors("", "", -1, 0, -1, 0, 0, page, size));
        assertEquals(page, AppTestSupport.lastRequest.requestCode);
        return ((DoctorList) r.data).items.stream().map((DoctorInfo d) -> d.doctorid).collect(Collectors.toList());
    }

    private static Address address(String text) {
        // Gives null when no address has exactly this text, which is how deletion is proved.
        Response r = call(new AddressApi(), 9, AddressApi::getAddressList);
        return ((AddressList) r.data).items.stream().filter(x -> text.equals(x.address)).findFirst().orElse(null);
    }
}
