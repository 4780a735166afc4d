/*
 * Shared helpers for the transfer tests. answer and login turn the app's callback calls into
 * blocking ones by idling the main looper until a callback has fired. flight, skytree, car and
 * pickUpForm chain those answers into the data a pick-up order form is built from. recorder and
 * last let a presenter run against an interface view that only records calls, while layout, find,
 * search and texts drive and read real views. All methods are static and the class keeps no state
 * of its own.
 */
package com.travel.koubei.activity.transfer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.activity.transfer.blank.ITransferBlankView;
import com.travel.koubei.activity.transfer.blank.TransferBlankPresenter;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.service.dao.UserDAO;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** Helpers of the transfer tests: wait for the stand-in's answers, log in as the app does, read a list. */
public final class TransferTests {

    /**
     * Only static helpers; no instance is ever made.
     */
    private TransferTests() {
    }

    /** Idles the main looper (short sleeps while the network thread works) until done holds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The deadline is 15 seconds of wall time, checked before each idle, so a callback that
        // never fires fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Callbacks posted to the main thread run only when the Robolectric main looper is
            // idled, so without this done could never turn true; the short sleep gives the worker
            // thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The answer of one of the app's calls (http/TravelApi), waited for. */
    public static <T> T answer(Consumer<RequestCallBack<T>> call) throws Exception {
        // Filled from the callback while await idles the looper; only the first element is ever
        // read.
        final List<T> got = new ArrayList<>();
        call.accept(new RequestCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                got.add(t);
            }

            @Override
            public void onException(Throwable e) {
                // A reported exception becomes an AssertionError, so a failed call is never taken
                // as an answer.
                throw new AssertionError(e);
            }
        });
        // Waits until onSuccess has added a value; a null answer also ends the wait, since the
        // list then holds one element.
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    /** Flight CA925 of 2030-05-01 as flight_search answers it: lands at Narita, Tokyo. */
    public static FlightInfoBean.FlightInfoEntity flight() throws Exception {
        // Date and flight number go to flightSearch with two empty strings and 1; the first entry
        // of the answered list is returned, so an empty list throws.
        return TransferTests.<FlightInfoBean>answer(cb -> TravelApi.flightSearch("2030-05-01", "CA925", "", "", 1, cb)).getList().get(0);
    }

    /** The Tokyo Skytree as the address search (car_address_search) hands it on. */
    public static CarPlaceBean skytree() {
        // Built by hand with the fields later calls read: lat, lng and name_cn feed carSearch, and
        // name_cn with address appears on the order form.
        CarPlaceBean place = new CarPlaceBean();
        place.setId(30002);
        place.setPlaceId(1001);
        place.setCountryId(11);
        place.setName("Tokyo Skytree");
        place.setName_cn("东京晴空塔");
        place.setAddress("1-1-2 Oshiage, Sumida");
        place.setLat("35.7101");
        place.setLng("139.8107");
        return place;
    }

    /** The cheapest car of the pick-up from the flight to the place (car_search). */
    public static SearchCarBean.CarsBean car(FlightInfoBean.FlightInfoEntity flight, CarPlaceBean place) throws Exception {
        // The arrival time gets ":00" appended, so for example 2030-05-01 12:50 becomes 2030-05-01
        // 12:50:00. Both ends use place id "1001", and the first car of the answer is returned.
        return TransferTests.<SearchCarBean>answer(cb -> TravelApi.carSearch(1, flight.getArrTime() + ":00",
                flight.getArrCode(), "1001", flight.getArrAirportLat(), flight.getArrAirportLng(), flight.getArrAirport(),
                "1001", place.getLat(), place.getLng(), place.getName_cn(), cb)).getData().getCars().get(0);
    }

    /** The order form of that pick-up with the car's first quote, as the car list hands it on. */
    public static TransferBlankPresenter pickUpForm(ITransferBlankView view) throws Exception {
        FlightInfoBean.FlightInfoEntity flight = flight();
        CarPlaceBean place = skytree();
        SearchCarBean.CarsBean car = car(flight, place);
        // The flight's arrival time becomes the service time, and the car's first quote is used,
        // the same values TransferBlankActivityTest puts in its Intent.
        TransferBlankPresenter presenter = new TransferBlankPresenter(view, place, car, flight.getArrTime(), car.getQuotes().get(0));
        // Pick-up is marked supported at price 50, which setPlacardLayout later shows as 50.00.
        presenter.setPickupData(flight, true, 50);
        return presenter;
    }

    /** The seed user logs in through the app's call; session and contacts are stored as LoginActivity stores them. */
    public static void login() throws Exception {
        final LoginBean[] bean = new LoginBean[1];
        // The password is sent URL-encoded in UTF-8.
        TravelApi.login("13800138000", URLEncoder.encode("travel123", "utf-8"), new RequestCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                bean[0] = loginBean;
            }

            // onException is empty, so a failed login surfaces only when await runs out with "no
            // answer in time".
            @Override
            public void onException(Throwable e) {
            }
        });
        await(() -> bean[0] != null);
        // Stores the session so that screens and presenters built afterwards see a logged-in user.
        new UserDAO().setLogin(bean[0]);
        ContactDao contacts = new ContactDao();
        contacts.delete(null, null);
        contacts.insert(bean[0].getContacts());
    }

    /** A view of type that records each call (method name, then its arguments) into calls. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, final List<Object[]> calls) {
        // A dynamic proxy implements only type. Each call on it, from any thread, appends one
        // record to calls, which is why the tests pass a CopyOnWriteArrayList.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Record layout: index 0 is the method name and indexes 1..n are the arguments; a call
            // with no arguments has args null and gives a one-element record.
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            // Methods returning boolean answer false, since null could not be unboxed for them;
            // all others answer null.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    /** The last call of this method that the recorder saw, or null. */
    public static Object[] last(List<Object[]> calls, String method) {
        Object[] found = null;
        // Iterates a copy so records added meanwhile do not disturb the loop; the whole list is
        // scanned so the latest match wins, for example the second of two onFillData calls.
        for (Object[] call : new ArrayList<>(calls)) if (call[0].equals(method)) found = call;
        return found;
    }

    /** Lays the view out on a 480x800 screen so that its lists bind their rows. */
    public static void layout(View view) {
        // EXACTLY specs force 480 by 800 whatever the view's layout parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The first view of this class under view (a ViewStub's inflated panel, say). */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // Depth-first, children in index order; a view that is no ViewGroup ends the loop at once,
        // so only the view itself was checked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Types kw into a screen's search box (the touch inflates its search panel) and waits out the panel's delay. */
    public static void search(View box, String kw) {
        // A down event at (1,1) with zero times; only the touch matters here, so no up event
        // follows.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((TextView) box).setText(kw);
        // Advances the main looper's clock by 600 ms so tasks posted with the panel's delay run
        // before the caller reads results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The texts of the TextViews under view with this id, in layout order. */
    public static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        // Only visible TextViews count, so a row whose field is hidden adds nothing;
        // UseFlowActivityTest relies on this to find no question texts.
        if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Preorder: a view's own text comes before its children's, which gives the layout
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }
}
