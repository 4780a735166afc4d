/*
 * Wraps each remote travel-service call in one method. Every method builds a request object from
 * its arguments, sends it through a GET or POST connector, and hands the response stream to a
 * parser written for that reply. It then returns what the parser produces: a whole list, its first
 * element, a boolean, a string or a number. Methods that expect one record throw ServiceException
 * with code 60 when the parser yields an empty list. Most POST methods turn an
 * UnsupportedEncodingException into a ServiceException. The search methods declare it instead, and
 * invokeRecommendTrip returns null.
 */
package com.travel.koubei.service;

import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.service.entity.BaseReviewEntity;
import com.travel.koubei.service.entity.CityEntity;
import com.travel.koubei.service.entity.CollectEntity;
import com.travel.koubei.service.entity.ContientEntity;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.service.entity.EventEntity;
import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.service.entity.HotPlaceEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.service.entity.LoginEntity;
import com.travel.koubei.service.entity.MenuEntity;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.service.entity.PlaceDetailEntity;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.PlanContentEntity;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.service.entity.RecommendEntity;
import com.travel.koubei.service.entity.RentalCompanyCompareEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.service.entity.UserEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.entity.VersionEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.service.net.BaseHttpGetConnector;
import com.travel.koubei.service.net.BaseHttpPostConnector;
import com.travel.koubei.service.net.HttpGetConnector;
import com.travel.koubei.service.net.HttpPostConnector;
import com.travel.koubei.service.parser.ActivityParser;
import com.travel.koubei.service.parser.AddFavourParser;
import com.travel.koubei.service.parser.AddPictureParser;
import com.travel.koubei.service.parser.AddPlanParser;
import com.travel.koubei.service.parser.AddTripParser;
import com.travel.koubei.service.parser.AllFavourParser;
import com.travel.koubei.service.parser.AllPlansParser;
import com.travel.koubei.service.parser.AllTripParser;
import com.travel.koubei.service.parser.AttractionsParser;
import com.travel.koubei.service.parser.CityParser;
import com.travel.koubei.service.parser.CollectParser;
import com.travel.koubei.service.parser.CollectsParser;
import com.travel.koubei.service.parser.CommonParser;
import com.travel.koubei.service.parser.CompanyParser;
import com.travel.koubei.service.parser.ContientParser;
import com.travel.koubei.service.parser.CountrysParser;
import com.travel.koubei.service.parser.EventsParser;
import com.travel.koubei.service.parser.ExchangeAllParser;
import com.travel.koubei.service.parser.ExchangeParser;
import com.travel.koubei.service.parser.HotPlacesParser;
import com.travel.koubei.service.parser.HotelsParser;
import com.travel.koubei.service.parser.ItemInfoParser;
import com.travel.koubei.service.parser.ItemtagsParser;
import com.travel.koubei.service.parser.LoginParser;
import com.travel.koubei.service.parser.MenuInfoParser;
import com.travel.koubei.service.parser.PhotosParser;
import com.travel.koubei.service.parser.PlaceInfoParser;
import com.travel.koubei.service.parser.PlacedetailParser;
import com.travel.koubei.service.parser.PlacesParser;
import com.travel.koubei.service.parser.PlanParser;
import com.travel.koubei.service.parser.RecommendParser;
import com.travel.koubei.service.parser.RecommendTripParser;
import com.travel.koubei.service.parser.RentalParser;
import com.travel.koubei.service.parser.RentalReviewsParser;
import com.travel.koubei.service.parser.RestaurantsParser;
import com.travel.koubei.service.parser.ReviewTagParser;
import com.travel.koubei.service.parser.ReviewsParser;
import com.travel.koubei.service.parser.ShoppingParser;
import com.travel.koubei.service.parser.TokenParser;
import com.travel.koubei.service.parser.TracksParser;
import com.travel.koubei.service.parser.TranslateParser;
import com.travel.koubei.service.parser.TripSearchParser;
import com.travel.koubei.service.parser.UserFaceParser;
import com.travel.koubei.service.parser.VersionParser;
import com.travel.koubei.service.parser.WXParser;
import com.travel.koubei.service.request.AddFavourRequest;
import com.travel.koubei.service.request.AddPictureRequest;
import com.travel.koubei.service.request.AddPlanRequest;
import com.travel.koubei.service.request.AddPostRequest;
import com.travel.koubei.service.request.AddTrackRequest;
import com.travel.koubei.service.request.AddTripRequest;
import com.travel.koubei.service.request.AllFavourRequest;
import com.travel.koubei.service.request.AllPlansRequest;
import com.travel.koubei.service.request.AllTripRequest;
import com.travel.koubei.service.request.BaseGetRequest;
import com.travel.koubei.service.request.BasePostRequest;
import com.travel.koubei.service.request.CheckUpdateRequest;
import com.travel.koubei.service.request.CityRequest;
import com.travel.koubei.service.request.CollectRequest;
import com.travel.koubei.service.request.CollectsRequest;
import com.travel.koubei.service.request.CompanyRequest;
import com.travel.koubei.service.request.ConnectRequest;
import com.travel.koubei.service.request.ContientSearchRequest;
import com.travel.koubei.service.request.CountrysRequest;
import com.travel.koubei.service.request.DelPlanRequest;
import com.travel.koubei.service.request.DelPostRequest;
import com.travel.koubei.service.request.DelTrackRequest;
import com.travel.koubei.service.request.DeleteFavourRequest;
import com.travel.koubei.service.request.DeleteTripRequest;
import com.travel.koubei.service.request.EditPlanRequest;
import com.travel.koubei.service.request.EditTrackRequest;
import com.travel.koubei.service.request.EditTripRequest;
import com.travel.koubei.service.request.EventsRequest;
import com.travel.koubei.service.request.ExchangeAllRequest;
import com.travel.koubei.service.request.ExchangeRequest;
import com.travel.koubei.service.request.FeedBackRequest;
import com.travel.koubei.service.request.HotPlacesRequest;
import com.travel.koubei.service.request.ItemInfoRequest;
import com.travel.koubei.service.request.ItemtagsRequest;
import com.travel.koubei.service.request.LoginRequest;
import com.travel.koubei.service.request.MenuInfoRequest;
import com.travel.koubei.service.request.PhotosRequest;
import com.travel.koubei.service.request.PlaceInfoRequest;
import com.travel.koubei.service.request.PlaceSearchRequest;
import com.travel.koubei.service.request.PlacedetailRequest;
import com.travel.koubei.service.request.PlacesRequest;
import com.travel.koubei.service.request.PlanRequest;
import com.travel.koubei.service.request.RecommendRequest;
import com.travel.koubei.service.request.RecommendTripRequest;
import com.travel.koubei.service.request.RegisterPhoneRequest;
import com.travel.koubei.service.request.RegisterRequest;
import com.travel.koubei.service.request.RentalReviewsRequest;
import com.travel.koubei.service.request.RentalsRequest;
import com.travel.koubei.service.request.ReviewTagRequest;
import com.travel.koubei.service.request.ReviewsRequest;
import com.travel.koubei.service.request.SearchByLocationRequest;
import com.travel.koubei.service.request.SearchByPlaceRequest;
import com.travel.koubei.service.request.SetDefaultFaceRequest;
import com.travel.koubei.service.request.SetFaceRequest;
import com.travel.koubei.service.request.SetPasswordRequest;
import com.travel.koubei.service.request.SetUserInfoRequest;
import com.travel.koubei.service.request.TokenRequest;
import com.travel.koubei.service.request.TracksRequest;
import com.travel.koubei.service.request.TranslateRequest;
import com.travel.koubei.service.request.TripSearchAllRequest;
import com.travel.koubei.service.request.TripSearchRequest;
import com.travel.koubei.service.request.WXRequest;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields. Each call creates its own request, connector and parser, so this class carries no
 * state from one call to the next and needs no call order of its own.
 */
public class TravelService
{
	/**
	 * Returns only the first LoginEntity the parser yields, even if there are several. If the
	 * parse comes back empty, it throws ServiceException with code 60, the same code every
	 * single-record lookup in this class uses.
	 */
	public LoginEntity invokeLogin(String email, String password) throws ServiceException
	{
		try {
			// The password goes in the POST body, as in invokeRegister, not in the URL.
			BasePostRequest postRequest = new LoginRequest(email, password);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			LoginParser parser = new LoginParser();
			ArrayList<LoginEntity> loginList = parser.executeToObject(content);
			
			if (loginList.size() > 0)
			{
				return loginList.get(0);
			}
			else
			{
				// Code 60 is passed with no message, so callers can only tell this case apart by
				// its code.
				throw new ServiceException(60);
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure while building the POST body is rethrown as a ServiceException
			// with UNSUPPORT_ENCODING_UI_ERROR and an empty message. The account, trip, plan,
			// track and favour calls below do the same.
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	
	/**
	 * Sends cat as a GET and returns the first VersionEntity that VersionParser builds, taken
	 * directly with get(0).
	 */
	public VersionEntity invokeCheckUpdate(String cat) throws ServiceException
	{
		BaseGetRequest getRequst  = new CheckUpdateRequest(cat);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();
		
		VersionParser parser = new VersionParser();
		return parser.executeToObject(content).get(0);
	}
	
	/**
	 * Always returns true when it returns at all. CommonParser's result is thrown away, so a
	 * rejected request can only show up as an exception from the connector or the parser.
	 */
	public boolean invokeFeedBack(String sessionId, String comment, String device) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new FeedBackRequest(sessionId, comment, device);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			CommonParser parser = new CommonParser();
			// Called only so the reply is read and parsed. Nothing it returns is inspected.
			parser.executeToObject(content);
			return true;
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	
	/**
	 * Works like invokeFeedBack. It posts name, email, sex and cell with the session id and
	 * reports true once CommonParser has consumed the reply without throwing.
	 */
	public boolean invokeSetUserInfo(String sessionId, String name, String email, String sex, String cell) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new SetUserInfoRequest(sessionId, name, email, sex, cell);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			CommonParser parser = new CommonParser();
			parser.executeToObject(content);
			return true;
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	 
	/**
	 * Email registration. The reply is read with LoginParser, so a successful registration returns
	 * the same kind of LoginEntity as invokeLogin. An empty parse throws code 60.
	 */
	public LoginEntity invokeRegister(String email, String name, String password) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new RegisterRequest(email, name, password);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			LoginParser parser = new LoginParser();
			ArrayList<LoginEntity> loginList = parser.executeToObject(content);
			if (loginList.size() > 0)
			{
				return loginList.get(0);
			}
			else
			{
				throw new ServiceException(60);
			}
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	 
	/**
	 * Same flow as invokeRegister, with cell in place of email. Result handling and error codes
	 * are identical.
	 */
	public LoginEntity invokeRegisterPhone(String cell, String name, String password) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new RegisterPhoneRequest(cell, name, password);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			LoginParser parser = new LoginParser();
			ArrayList<LoginEntity> loginList = parser.executeToObject(content);
			if (loginList.size() > 0)
			{
				return loginList.get(0);
			}
			else
			{
				throw new ServiceException(60);
			}
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	 
	/**
	 * Sends cell and the new password, then reads the reply as a login. It returns the first
	 * LoginEntity, or throws code 60 when there is none.
	 */
	public LoginEntity invokeSetPassword(String cell, String password) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new SetPasswordRequest(cell, password);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			LoginParser parser = new LoginParser();
			ArrayList<LoginEntity> loginList = parser.executeToObject(content);
			if (loginList.size() > 0)
			{
				return loginList.get(0);
			}
			else
			{
				throw new ServiceException(60);
			}
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	 
	/**
	 * Unlike the login-style methods, an empty result does not throw here. The loop returns the
	 * first non-null UserEntity, and otherwise the method returns null, so callers must check for
	 * null.
	 */
	public UserEntity invokeWX(String accessToken, String openId) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new WXRequest(accessToken, openId);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			WXParser parser = new WXParser();
			ArrayList<UserEntity> applist = parser.executeToObject(content);
			// A null list, an empty list and a list holding only null entries all reach the final
			// return null.
			if (applist != null)
			{
				for (int i = 0 ; i < applist.size(); i++)
				{
					UserEntity account = applist.get(i);
					if (account != null)
					{
						return account;
					}
				}
			}
			return null;
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	 
	/**
	 * Posts the external site name, that site's user id, name, gender, face and the session id. It
	 * returns the first non-null LoginEntity and falls back to null, the same way invokeWX does.
	 */
	public LoginEntity invokeConnect(String site, String siteUserId, String userName, String gender, String userFace, String sessionId) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new ConnectRequest(site, siteUserId, userName, gender, userFace, sessionId);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			LoginParser parser = new LoginParser();
			ArrayList<LoginEntity> applist = parser.executeToObject(content);
			if (applist != null)
			{
				for (int i = 0 ; i < applist.size(); i++)
				{
					LoginEntity account = applist.get(i);
					if (account != null)
					{
						return account;
					}
				}
			}
			return null;
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	
	/**
	 * count, page, kw and countryId go to PlacesRequest unchanged. No size check is made, so
	 * whatever list PlacesParser builds, including an empty one, goes straight to the caller.
	 */
	public ArrayList<PlaceEntity> invokePlaces(int count, int page, String kw, String countryId) throws ServiceException
	{
		BaseGetRequest getRequst  = new PlacesRequest(count, page, kw, countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();
		PlacesParser parser = new PlacesParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * One-argument GET for the given country. HotPlacesParser's list is returned without any
	 * check.
	 */
	public ArrayList<HotPlaceEntity> invokeHotPlaces(String countryId) throws ServiceException
	{
		BaseGetRequest getRequst  = new HotPlacesRequest(countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();
		HotPlacesParser parser = new HotPlacesParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * The only method in this class that declares no checked exception. Apart from that, the GET
	 * and the parse follow the same steps as the other list lookups.
	 */
	public ArrayList<MenuEntity> invokeMenuInfo(String hotelId)
	{
		BaseGetRequest getRequst  = new MenuInfoRequest(hotelId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();
		MenuInfoParser parser = new MenuInfoParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * The parameter order here differs from SearchByPlaceRequest's. placeId comes first here but
	 * third in the request, and star moves from fourth place to after price_high. Map each
	 * argument by name when adding fields. The module is fixed to "hotel".
	 */
	public ArrayList<HotelEntity> invokeHotels(String placeId, int count, int page, String order,
			String star, String score, String price_low, String price_high,
			String kw, String place_name, String distance, double lat, double lng,
			String category, String tag, String facility, String countryId, String preferences) throws ServiceException, UnsupportedEncodingException
	{
		// Appending "" leaves a non-null star unchanged but turns a null star into the four-letter
		// text "null" before it reaches the request.
		BasePostRequest postRequest = new SearchByPlaceRequest(count, page, placeId, "hotel", order, score, price_low, price_high, star+"", kw, place_name, distance, lat, lng, category, tag, facility, countryId, preferences);
		HttpPostConnector postConn  = new HttpPostConnector(postRequest);
		InputStream content  = postConn.getPostResponse();
		HotelsParser parser = new HotelsParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * Builds the same SearchByPlaceRequest as invokeHotels, with the module fixed to "restaurant"
	 * and an empty string in the star slot. Price bounds are still forwarded.
	 */
	public ArrayList<RestaurantEntity> invokeRestaurants(String placeId, int count, int page, String order,
			String score, String price_low, String price_high,
			String kw, String place_name, String distance, double lat, double lng,
			String category, String tag, String facility, String countryId, String preferences) throws ServiceException, UnsupportedEncodingException
	{
		BasePostRequest postRequest = new SearchByPlaceRequest(count, page, placeId, "restaurant", order, score, price_low, price_high, "", kw, place_name, distance, lat, lng, category, tag, facility, countryId, preferences);
		HttpPostConnector postConn  = new HttpPostConnector(postRequest);
		InputStream content  = postConn.getPostResponse();
		RestaurantsParser parser = new RestaurantsParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * Takes no price or star arguments, so the request always gets empty strings in those three
	 * slots.
	 */
	public ArrayList<AttractionEntity> invokeAttractions(String placeId, int count, int page, String order,
			String score, String kw, String place_name, String distance, double lat, double lng,
			String category, String tag, String facility, String countryId, String preferences) throws ServiceException, UnsupportedEncodingException
	{
		// The module is "attraction". Everything else matches the other place searches, so the
		// same filters (score, kw, place_name, distance, lat, lng, category, tag, facility,
		// countryId, preferences) apply.
		BasePostRequest postRequest = new SearchByPlaceRequest(count, page, placeId, "attraction", order, score, "", "", "", kw, place_name, distance, lat, lng, category, tag, facility, countryId, preferences);
		HttpPostConnector postConn  = new HttpPostConnector(postRequest);
		InputStream content  = postConn.getPostResponse();
		AttractionsParser parser = new AttractionsParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * Same request as invokeAttractions apart from the "shopping" module. The reply is read by
	 * ShoppingParser instead.
	 */
	public ArrayList<ShoppingEntity> invokeShoppings(String placeId, int count, int page, String order,
			String score, String kw, String place_name, String distance, double lat, double lng,
			String category, String tag, String facility, String countryId, String preferences) throws ServiceException, UnsupportedEncodingException
	{
		// Price and star slots stay empty here too, because the method has no parameters for them.
		BasePostRequest postRequest = new SearchByPlaceRequest(count, page, placeId, "shopping", order, score, "", "", "", kw, place_name, distance, lat, lng, category, tag, facility, countryId, preferences);
		HttpPostConnector postConn  = new HttpPostConnector(postRequest);
		InputStream content  = postConn.getPostResponse();
		ShoppingParser parser = new ShoppingParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * Same request as invokeAttractions apart from the "activity" module. The reply is read by
	 * ActivityParser.
	 */
	public ArrayList<ActivityEntity> invokeActivitys(String placeId, int count, int page, String order,
			String score, String kw, String place_name, String distance, double lat, double lng,
			String category, String tag, String facility, String countryId, String preferences) throws ServiceException, UnsupportedEncodingException
	{
		BasePostRequest postRequest = new SearchByPlaceRequest(count, page, placeId, "activity", order, score, "", "", "", kw, place_name, distance, lat, lng, category, tag, facility, countryId, preferences);
		HttpPostConnector postConn  = new HttpPostConnector(postRequest);
		InputStream content  = postConn.getPostResponse();
		ActivityParser parser = new ActivityParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * Rentals use their own RentalsRequest. It has no module, place_name, facility or preferences
	 * argument, and it adds seats and company filters. count and page come first here, matching
	 * the request's own order.
	 */
	public ArrayList<RentalEntity> invokeRentals(int count, int page, String placeId,
			String order, String score, String price_low, String price_high,
			String kw, String distance, double lat, double lng,
			String category, String tag, String seats, String company,
			String countryId) throws ServiceException, UnsupportedEncodingException
	{
		BasePostRequest postRequest = new RentalsRequest(count, page, placeId, order, score, price_low, price_high, kw, distance, lat, lng, category, tag, seats, company, countryId);
		// The connector is created inline and used once. The response then goes through the same
		// parse step as the other searches.
		InputStream content = new HttpPostConnector(postRequest).getPostResponse();
		RentalParser parser = new RentalParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * Keyword search that reuses PlacesParser, so its results have the same PlaceEntity shape as
	 * invokePlaces.
	 */
	public ArrayList<PlaceEntity> invokeSearchPlace(String keywords, String countryId) throws ServiceException
	{
		BaseGetRequest getRequest  = new PlaceSearchRequest(keywords, countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();

		PlacesParser parser = new PlacesParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * GETs the keywords through ContientSearchRequest and returns ContientParser's list as it
	 * comes.
	 */
	public ArrayList<ContientEntity> invokeSearchContient(String keywords) throws ServiceException
	{
		BaseGetRequest getRequest  = new ContientSearchRequest(keywords);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();

		ContientParser parser = new ContientParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * cityName is never sent to the server; it goes only to TripSearchParser together with module.
	 * sortType goes only to the request. Callers that change the city must pass it here for the
	 * parser to see it.
	 */
	public ArrayList<UserTripContentEntity> invokeSearchTripAll(String placeId, String module, int count, int page, String cityName, String sortType) throws ServiceException
	{
		BaseGetRequest getRequst  = new TripSearchAllRequest(placeId, module, count, page, sortType);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();
		TripSearchParser parser = new TripSearchParser(cityName, module);
		return parser.executeToObject(content);
	}

	/**
	 * The parser gets empty strings for its city name and module. Unlike invokeSearchTripAll, the
	 * module is sent with the request but not passed to the parser.
	 */
	public ArrayList<UserTripContentEntity> invokeSearchTrip(String keywords, String placeId, String module) throws ServiceException
	{
		BaseGetRequest getRequst  = new TripSearchRequest(keywords, placeId, module);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();

		TripSearchParser parser = new TripSearchParser("", "");
		return parser.executeToObject(content);
	}

	/**
	 * Location-based variant. SearchByLocationRequest takes lat and lng instead of a place id, and
	 * the module is fixed to "hotel". As in invokeHotels, star + "" turns a null star into "null".
	 */
	public ArrayList<HotelEntity> invokeSearchNearHotels(int count, int page, double lat, double lng, String order, String score, String price_low, String price_high, String star, String kw, String distance) throws ServiceException, UnsupportedEncodingException
	{
		BasePostRequest postRequest = new SearchByLocationRequest(count, page, lat, lng, "hotel", order, score, price_low, price_high, star+"", kw, distance);
		HttpPostConnector postConn  = new HttpPostConnector(postRequest);
		InputStream content  = postConn.getPostResponse();
		HotelsParser parser = new HotelsParser();
		return parser.executeToObject(content);
	}

	/**
	 * Module "restaurant" with an empty star slot. price_low and price_high pass through
	 * unchanged.
	 */
	public ArrayList<RestaurantEntity> invokeSearchNearRestaurants(int count, int page, double lat, double lng, String order, String score, String price_low, String price_high, String kw, String distance) throws ServiceException, UnsupportedEncodingException
	{
		BasePostRequest postRequest = new SearchByLocationRequest(count, page, lat, lng, "restaurant", order, score, price_low, price_high, "", kw, distance);
		HttpPostConnector postConn  = new HttpPostConnector(postRequest);
		InputStream content  = postConn.getPostResponse();
		RestaurantsParser parser = new RestaurantsParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * Unlike invokeAttractions, this location search does forward price_low and price_high. Only
	 * the star slot is blank.
	 */
	public ArrayList<AttractionEntity> invokeSearchNearAttractions(int count, int page, double lat, double lng, String order, String score, String price_low, String price_high, String kw, String distance) throws ServiceException, UnsupportedEncodingException
	{
		BasePostRequest postRequest = new SearchByLocationRequest(count, page, lat, lng, "attraction", order, score, price_low, price_high, "", kw, distance);
		HttpPostConnector postConn  = new HttpPostConnector(postRequest);
		InputStream content  = postConn.getPostResponse();
		AttractionsParser parser = new AttractionsParser();
		return parser.executeToObject(content);
	}

	/**
	 * opt goes to PlaceInfoRequest unchanged. The first parsed PlaceEntity is returned, and an
	 * empty parse throws code 60.
	 */
	public PlaceEntity invokePlaceInfo(String placeId, String countryId, String opt) throws ServiceException 
	{
		BaseGetRequest getRequest  = new PlaceInfoRequest(placeId, countryId, opt);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();

		PlaceInfoParser parser = new PlaceInfoParser();
		ArrayList<PlaceEntity> placeInfo = parser.executeToObject(content);
		if (placeInfo.size() > 0)
		{
			return placeInfo.get(0);
		}
		else
		{
			throw new ServiceException(60);
		}
	}
	
	/**
	 * rows and page go to PhotosRequest for the record in the given module. PhotosParser's list is
	 * returned without checks.
	 */
	public ArrayList<PhotoEntity> invokePhotos(String module, String recordId, int rows, int page)
			throws ServiceException
	{
		BaseGetRequest getRequest  = new PhotosRequest(module, recordId, rows, page);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();

		PhotosParser parser = new PhotosParser();
		return parser.executeToObject(content);
	}

	/**
	 * The caller supplies module, while invokeRestaurantReviews and invokeAttractionReviews fix
	 * it. ReviewsParser returns BaseReviewEntity items; only the first is used, and an empty
	 * result throws code 60.
	 */
	public BaseReviewEntity invokeHotelReviews(String module, String hotelId, int count, int page, String order, String siteName, String good, String tag, String countryId) throws ServiceException
	{
		BaseGetRequest getRequest  = new ReviewsRequest(module, hotelId, count, page, order, siteName, good, tag, countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();

		ReviewsParser parser = new ReviewsParser();
		ArrayList<BaseReviewEntity> reviewlist = parser.executeToObject(content);
		if (reviewlist.size() > 0 )
		{
			return reviewlist.get(0);
		}
		else
		{
			throw new ServiceException(60);
		}
	}
	 
	/**
	 * Takes companyId in the first slot and returns the parser's ReviewEntity list directly. There
	 * is no BaseReviewEntity wrapper and no empty check, so an empty list reaches the caller.
	 */
	public ArrayList<ReviewEntity> invokeRentalReviews(String companyId, String hotelId, int count, int page, String order, String siteName, String good, String tag, String countryId) throws ServiceException
	{
		BaseGetRequest getRequest  = new RentalReviewsRequest(companyId, hotelId, count, page, order, siteName, good, tag, countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();

		RentalReviewsParser parser = new RentalReviewsParser();
		ArrayList<ReviewEntity> reviewlist = parser.executeToObject(content);
		return reviewlist;
	}

	/**
	 * Returns the first BaseMapEntity that ItemInfoParser builds, or throws code 60 when it builds
	 * none.
	 */
	public BaseMapEntity invokeItemInfo(String recordId, String module, String countryId) throws ServiceException
	{
		BaseGetRequest getRequest  = new ItemInfoRequest(recordId, module, countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();

		ItemInfoParser parser = new ItemInfoParser();
		ArrayList<BaseMapEntity> mapList = parser.executeToObject(content);
		if(mapList.size()>0)
		{
			return mapList.get(0);
		}
		else
		{
			throw new ServiceException(60);
		}
	}
	 
	/**
	 * Sends the same ItemInfoRequest as invokeItemInfo but skips the parser. The caller receives
	 * the unread response stream and takes over reading and closing it.
	 */
	public InputStream InvokeItemInfoStream(String recordId, String module, String countryId) throws ServiceException
	{
		BaseGetRequest getRequest  = new ItemInfoRequest(recordId, module, countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();

		return content;
	}
	 
	/**
	 * One GET per place. The first RentalCompanyCompareEntity is returned, or code 60 is thrown
	 * when the parse is empty.
	 */
	public RentalCompanyCompareEntity invokeCompanys(String placeId) throws ServiceException
	{
		BaseGetRequest getRequest = new CompanyRequest(placeId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();
		CompanyParser parser = new CompanyParser();
		ArrayList<RentalCompanyCompareEntity> companyInfo = parser.executeToObject(content);
		if (companyInfo.size() > 0)
		{
			return companyInfo.get(0);
		}
		else 
		{
			throw new ServiceException(60);
		}
	}
	 
	/**
	 * module goes both into the request and into the ReviewTagParser constructor, so the two must
	 * refer to the same module.
	 */
	public ArrayList<ReviewLabelEntity> invokeReviewTags(String recordId, String module) throws ServiceException
	{
		BaseGetRequest getRequest  = new ReviewTagRequest(recordId, module);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();
		ReviewTagParser parser = new ReviewTagParser(module);
		return parser.executeToObject(content);
	}
	 
	/**
	 * Identical to invokeHotelReviews with the module fixed to "restaurant". It still returns only
	 * the first parsed entry, or throws code 60.
	 */
	public BaseReviewEntity invokeRestaurantReviews(String hotelId, int count, int page, String order, String siteName, String good, String tag, String countryId) throws ServiceException
	{
		BaseGetRequest getRequest  = new ReviewsRequest("restaurant", hotelId, count, page, order, siteName, good, tag, countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();

		ReviewsParser parser = new ReviewsParser();
		ArrayList<BaseReviewEntity> reviewlist = parser.executeToObject(content);
		if (reviewlist.size() > 0)
		{
			return reviewlist.get(0);
		}
		else 
		{
			throw new ServiceException(60);
		}
	}
	 
	/**
	 * Identical to invokeRestaurantReviews with the module fixed to "attraction".
	 */
	public BaseReviewEntity invokeAttractionReviews(String hotelId, int count, int page, String order, String siteName, String good, String tag, String countryId) throws ServiceException
	{
		BaseGetRequest getRequest  = new ReviewsRequest("attraction", hotelId, count, page, order, siteName, good, tag, countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();
		ReviewsParser parser = new ReviewsParser();
		ArrayList<BaseReviewEntity> reviewlist = parser.executeToObject(content);
		if (reviewlist.size() > 0)
		{
			return reviewlist.get(0);
		}
		else 
		{
			throw new ServiceException(60);
		}
	}
	 
	/**
	 * Passes false as the connector's second argument, as invokeAllPlans, invokePlan, invokeTracks
	 * and invokeAllFavour also do. The catalogue and search lookups pass true.
	 */
	public ArrayList<UserTripEntity> invokeAllTrip(String sessionId) throws ServiceException
	{
		BaseGetRequest getRequest  = new AllTripRequest(sessionId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, false);
		InputStream content  = getConn.getGetResponse();
		AllTripParser parser = new AllTripParser();
		return parser.executeToObject(content);
	}
	 
	/**
	 * Reuses AddTripParser, whose executeToBoolean returns a UserTripEntity. That value is passed
	 * back unchanged, so deleting, editing and adding a trip all return the same type.
	 */
	public UserTripEntity invokeDeleteTrip(String tripId, String sessionId) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new DeleteTripRequest(tripId, sessionId);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			AddTripParser parser = new AddTripParser();
			return parser.executeToBoolean(content);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	 
	/**
	 * Sends the whole trip again, identified by tripId and including cover. The list-like
	 * arguments (unplanedlist, planlist, citys, countrys, hotels) are Strings the caller must
	 * already have built. This method does not format them.
	 */
	public UserTripEntity invokeEditTrip(String tripId, String sessionId, String name, String unplanedlist, String planlist,
			String cTime, String departure, String citys, String countrys, String cover, String hotels) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new EditTripRequest(tripId, sessionId, name, unplanedlist,
					planlist, cTime, departure, citys, countrys, cover, hotels);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			AddTripParser parser = new AddTripParser();
			return parser.executeToBoolean(content);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	 
	/**
	 * Same fields as invokeEditTrip but without tripId or cover, and with hotelString in the
	 * hotels position. The reply goes through AddTripParser as well.
	 */
	public UserTripEntity invokeAddTrip(String sessionId, String name, String unplanedlist, String planlist,
			String cTime, String departure, String citys, String countrys, String hotelString) throws ServiceException
	{
		try 
		{
			BasePostRequest postRequest = new AddTripRequest(sessionId, name, unplanedlist,
					planlist, cTime, departure, citys, countrys, hotelString);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			AddTripParser parser = new AddTripParser();
			return parser.executeToBoolean(content);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
		 
	/**
	 * The true or false result comes from AddFavourParser.executeToBoolean. This method adds no
	 * check of its own.
	 */
	public boolean invokeAddFavour(String sessionId, String module, String recordId) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new AddFavourRequest(sessionId, module, recordId);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			AddFavourParser parser = new AddFavourParser();
			return parser.executeToBoolean(content);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	 
	/**
	 * lat and lng are Strings here, not doubles as in the search methods, and are passed through
	 * as given.
	 */
	public ArrayList<PlanEntity> invokeAllPlans(String sessionId, String placeId, String lat, String lng) throws ServiceException
	{
		BaseGetRequest getRequst  = new AllPlansRequest(sessionId, placeId, lat, lng);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, false);
		InputStream content  = getConn.getGetResponse();

		AllPlansParser parser = new AllPlansParser();
		return parser.executeToObject(content);
	}
	 
	/**
	 * RecommendTripParser.executeToList returns a list of lists. Each inner list holds
	 * UserTripContentEntity items, and the outer list is returned as parsed.
	 */
	public ArrayList<ArrayList<UserTripContentEntity>> invokeRecommendTrip(String citys, String hotels, 
			String planlist, String order, String day, String pref_attraction, 
			String pref_restaurant, String pref_hotel, String star, String compat, 
			String has_restaurant, String has_shopping) throws ServiceException 
	{
		try
		{
			BasePostRequest postRequest = new RecommendTripRequest(citys, hotels, planlist, order,
					day, pref_attraction, pref_restaurant, pref_hotel, star, compat, has_restaurant, has_shopping);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			RecommendTripParser parser = new RecommendTripParser();
			return parser.executeToList(content);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		// Reached only when the POST body could not be encoded. Unlike the other POST calls, that
		// failure is printed and not rethrown, so callers must treat a null return as failure.
		return null;
	}
	
	/**
	 * Reads one plan by id and returns the first PlanContentEntity, or throws code 60 when the
	 * reply parses to nothing.
	 */
	public PlanContentEntity invokePlan(String planId) throws ServiceException 
	{
		BaseGetRequest getRequst  = new PlanRequest(planId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, false);
		InputStream content  = getConn.getGetResponse();
		PlanParser parser = new PlanParser();
		
		ArrayList<PlanContentEntity> planContentList = parser.executeToObject(content);
		if (planContentList.size() > 0 )
		{
			return planContentList.get(0);
		}
		else
		{
			throw new ServiceException(60);
		}
	}

	/**
	 * The response stream is named content1 because the parameter content, the plan text, already
	 * uses that name. The boolean comes from AddPlanParser.
	 */
	public boolean invokeAddPlan(String sessionId, String placeId, String type, String day,
			String content, String lat, String lng) throws ServiceException {
		try {
			BasePostRequest postRequest = new AddPlanRequest(sessionId, placeId, type, day,
					content, lat, lng);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content1  = postConn.getPostResponse();
			AddPlanParser parser = new AddPlanParser();
			return parser.executeToBoolean(content1);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}

	/**
	 * Takes planId where invokeAddPlan takes placeId, but otherwise sends the same fields and
	 * reads the reply with the same AddPlanParser.
	 */
	public boolean invokeEditPlan(String sessionId, String planId, String type, String day,
			String content, String lat, String lng) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new EditPlanRequest(sessionId, planId, type, day,
					content, lat, lng);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content1  = postConn.getPostResponse();
			AddPlanParser parser = new AddPlanParser();
			return parser.executeToBoolean(content1);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	
	/**
	 * Needs only the session and plan id. AddPlanParser's boolean is returned as is.
	 */
	public boolean invokeDelPlan(String sessionId, String planId) throws ServiceException 
	{
		try {
			BasePostRequest postRequest = new DelPlanRequest(sessionId, planId);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			AddPlanParser parser = new AddPlanParser();
			return parser.executeToBoolean(content);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	
	/**
	 * Deleting a post also reads its reply through AddPlanParser, as the post and track methods
	 * below do. All of them get their boolean the same way.
	 */
	public boolean invokeDelPost(String sessionId, String postId) throws ServiceException 
	{
		try {
			BasePostRequest postRequest = new DelPostRequest(sessionId, postId);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			AddPlanParser parser = new AddPlanParser();
			return parser.executeToBoolean(content);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
			
	/**
	 * replyId goes to AddPostRequest along with the plan id and text. The stream is named content1
	 * to avoid clashing with the content parameter.
	 */
	public boolean invokeAddPost(String sessionId, String planId, String content, String replyId) throws ServiceException {
		try {
			BasePostRequest postRequest = new AddPostRequest(sessionId, planId, content, replyId);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content1  = postConn.getPostResponse();
			AddPlanParser parser = new AddPlanParser();
			return parser.executeToBoolean(content1);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}

	/**
	 * userId and sessionId both go to TracksRequest. TracksParser's list is returned unchecked.
	 */
	public ArrayList<TrackEntity> invokeTracks(String sessionId, String userId) throws ServiceException
	{
		BaseGetRequest getRequst  = new TracksRequest(sessionId, userId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, false);
		InputStream content  = getConn.getGetResponse();

		TracksParser parser = new TracksParser();
		return parser.executeToObject(content);
	}

	/**
	 * Sends recordId, module, day, score and content. The boolean result comes from AddPlanParser,
	 * as for plans and posts.
	 */
	public boolean invokeAddTrack(String sessionId, String recordId, String module, String day, String score, String content) throws ServiceException {
		try {
			BasePostRequest postRequest = new AddTrackRequest(sessionId, recordId, module, day, score, content);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content1  = postConn.getPostResponse();
			AddPlanParser parser = new AddPlanParser();
			return parser.executeToBoolean(content1);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	
	/**
	 * Identifies the track by trackId, so unlike invokeAddTrack there is no recordId or module.
	 * day, score and content are sent again.
	 */
	public boolean invokeEditTrack(String sessionId, String trackId, String day, String score, String content) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new EditTrackRequest(sessionId, trackId, day, score, content);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content1  = postConn.getPostResponse();
			AddPlanParser parser = new AddPlanParser();
			return parser.executeToBoolean(content1);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}

	/**
	 * Needs only the session and track id. AddPlanParser's boolean is returned.
	 */
	public boolean invokeDelTrack(String sessionId, String trackId) throws ServiceException 
	{
		try {
			BasePostRequest postRequest = new DelTrackRequest(sessionId, trackId);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			AddPlanParser parser = new AddPlanParser();
			return parser.executeToBoolean(content);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}

	/**
	 * Counterpart of invokeAddFavour. It uses the same sessionId, module and recordId triple and
	 * reads the reply with the same AddFavourParser.
	 */
	public boolean invokeDeleteFavour(String sessionId, String module, String recordId) throws ServiceException {
		try {
			BasePostRequest postRequest = new DeleteFavourRequest(sessionId, module, recordId);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			AddFavourParser parser = new AddFavourParser();
			return parser.executeToBoolean(content);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	
	/**
	 * rows and page go to AllFavourRequest for one module. The connector gets false, and the
	 * FavourEntity list is returned unchecked.
	 */
	public ArrayList<FavourEntity> invokeAllFavour(String sessionId, String module, int rows, int page) throws ServiceException 
	{
		BaseGetRequest getRequst  = new AllFavourRequest(sessionId, module, rows, page);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, false);
		InputStream content  = getConn.getGetResponse();
		AllFavourParser parser = new AllFavourParser();

		return parser.executeToObject(content);
	}
	
	/**
	 * q, from and to go into TranslateRequest unchanged. The result is the single String that
	 * TranslateParser.executeToObjectString pulls from the reply.
	 */
	public String invokeTranslate(String q, String from, String to)throws ServiceException {

		BaseGetRequest getRequst  = new TranslateRequest(q, from, to);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();
		TranslateParser parser = new TranslateParser();

		String translateReault = parser.executeToObjectString(content);
		return translateReault;
	}
	
	/**
	 * For this parser, executeToObjectString yields a double, so the value for fromTo comes back
	 * as a number and not as text.
	 */
	public double invokeExchange(String fromTo) throws ServiceException
	{
		BaseGetRequest getRequst  = new ExchangeRequest(fromTo);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, false);
		InputStream content  = getConn.getGetResponse();
		ExchangeParser parser = new ExchangeParser();
		double exchangeReault = parser.executeToObjectString(content);
		return exchangeReault;
	}
	
	/**
	 * Takes no arguments. ExchangeAllParser's executeToObjectString returns the full
	 * ExchangeEntity list, which is returned without checks.
	 */
	public ArrayList<ExchangeEntity> invokeExchangeAll() throws ServiceException
	{
		BaseGetRequest getRequst  = new ExchangeAllRequest();
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, false);
		InputStream content  = getConn.getGetResponse();
		ExchangeAllParser parser = new ExchangeAllParser();
		ArrayList<ExchangeEntity> list =parser.executeToObjectString(content);
		
		return list;
	}
	
	/**
	 * lat and lng are Strings here. The first CityEntity is returned, or code 60 is thrown when
	 * none is parsed.
	 */
	public CityEntity invokeCity(String lat, String lng, String countryId) throws ServiceException
	{
		BaseGetRequest getRequst  = new CityRequest(lat, lng, countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();
		
		CityParser parser = new CityParser();
		ArrayList<CityEntity> list = parser.executeToObject(content);
		if (list.size()>0)
		{
			return list.get(0);
		}
		else
		{
			throw new ServiceException(60);
		}
	}
	
	/**
	 * One GET per category. RecommendParser's list is returned as is.
	 */
	public ArrayList<RecommendEntity> invokeRecommend(String category) throws ServiceException
	{
		BaseGetRequest getRequst  = new RecommendRequest(category);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();
		RecommendParser parser = new RecommendParser();
		ArrayList<RecommendEntity> list = parser.executeToObject(content);
		return list;
	}
	
	/**
	 * pic goes in the POST body. AddPictureParser.executeToUrl reads one String from the reply,
	 * which is returned to the caller.
	 */
	public String invokeAddPicture(String pic) throws ServiceException 
	{
		try {
			BasePostRequest postRequest = new AddPictureRequest(pic);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			AddPictureParser parser = new AddPictureParser();
			String url = parser.executeToUrl(content);
			return url;
		} catch (UnsupportedEncodingException e) {
			// Prints the stack trace before converting the exception, which the other wrapping
			// methods do not do. The ServiceException thrown afterwards is the same.
			e.printStackTrace();
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	
	/**
	 * Makes a GET but still declares UnsupportedEncodingException. The list holds ContinentEntity
	 * from the bean package, not the ContientEntity that invokeSearchContient returns.
	 */
	public ArrayList<ContinentEntity> invokeCountrys() throws ServiceException, UnsupportedEncodingException
	{
		BaseGetRequest getRequst  = new CountrysRequest();
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();
		CountrysParser parser = new CountrysParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * A POST whose UnsupportedEncodingException is declared instead of converted, so callers must
	 * handle both exception types.
	 */
	public ArrayList<EventEntity> invokeEvents(String channelName) throws ServiceException, UnsupportedEncodingException
	{
		BasePostRequest postRequest = new EventsRequest(channelName);
		BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
		InputStream content  = postConn.getPostResponse();
		EventsParser parser = new EventsParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * module goes to both the request and ItemtagsParser's constructor, as in invokeReviewTags.
	 * lat and lng are passed as Strings.
	 */
	public ArrayList<ItemtagsEntity> invokeItemtags(String placeId, String module, String lat, String lng, String countryId) throws ServiceException, UnsupportedEncodingException
	{
		BaseGetRequest getRequest  = new ItemtagsRequest(placeId, module, lat, lng, countryId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();
		ItemtagsParser parser = new ItemtagsParser(module);
		return parser.executeToObject(content);
	}
	
	/**
	 * Passes false to the connector and returns PlacedetailParser's list without checks.
	 */
	public ArrayList<PlaceDetailEntity> invokePlacedetail(String placeId) throws ServiceException, UnsupportedEncodingException
	{
		BaseGetRequest getRequest  = new PlacedetailRequest(placeId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, false);
		InputStream content  = getConn.getGetResponse();
		PlacedetailParser parser = new PlacedetailParser();
		return parser.executeToObject(content);
	}
	
	/**
	 * Returns the face value of the first UserEntity that UserFaceParser builds, or null when the
	 * list is empty, so callers must expect null.
	 */
	public String invokeSetFace(String sessionId, String face) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new SetFaceRequest(sessionId, face);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			UserFaceParser parser = new UserFaceParser();
			List<UserEntity> userFaceList = parser.executeToObject(content);
			if (userFaceList.size() != 0 )
				return userFaceList.get(0).getFace();
			else
				return null;
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	
	/**
	 * Same flow as invokeSetFace but sends faceId. It returns the first entity's face, or null for
	 * an empty reply.
	 */
	public String invokeSetDefaultFace(String sessionId, String faceId) throws ServiceException
	{
		try {
			BasePostRequest postRequest = new SetDefaultFaceRequest(sessionId, faceId);
			BaseHttpPostConnector postConn  = new HttpPostConnector(postRequest);
			InputStream content  = postConn.getPostResponse();
			UserFaceParser parser = new UserFaceParser();
			List<UserEntity> userFaceList = parser.executeToObject(content);
			if (userFaceList.size() != 0 )
				return userFaceList.get(0).getFace();
			else
				return null;
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException(ErrorCode.UNSUPPORT_ENCODING_UI_ERROR, "");
		}
	}
	
	/**
	 * TokenParser.executeToObjectString returns the token as a String, which is returned
	 * unchanged.
	 */
	public String invokeToken(String sessionId) throws ServiceException
	{
		BaseGetRequest getRequst  = new TokenRequest(sessionId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, false);
		InputStream content  = getConn.getGetResponse();
		TokenParser parser = new TokenParser();
		String exchangeReault = parser.executeToObjectString(content);
		return exchangeReault;
	}
	
	/**
	 * Carries a session id yet passes true to the connector, unlike invokeCollect, which passes
	 * false. The parsed list is returned unchecked.
	 */
	public ArrayList<CollectEntity> invokeCollects(int count, int page, String sessionId) throws ServiceException
	{
		BaseGetRequest getRequst  = new CollectsRequest(count, page, sessionId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, true);
		InputStream content  = getConn.getGetResponse();

		CollectsParser parser = new CollectsParser();
		return parser.executeToObject(content);
	}
	 
	/**
	 * Looks up one collect by id and returns the first CollectEntity, or throws code 60 when the
	 * reply parses to nothing.
	 */
	public CollectEntity invokeCollect(String collectId) throws ServiceException
	{
		BaseGetRequest getRequst  = new CollectRequest(collectId);
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequst, false);
		InputStream content  = getConn.getGetResponse();
		
		CollectParser parser = new CollectParser();
		ArrayList<CollectEntity> list = parser.executeToObject(content);
		if (list.size()>0)
		{
			return list.get(0);
		}
		else
		{
			throw new ServiceException(60);
		}
	}
	 
	/**
	 * Sends the same kind of TripSearchAllRequest as invokeSearchTripAll, with an empty sortType,
	 * but reads the reply with AttractionsParser so that it returns AttractionEntity objects.
	 */
	public ArrayList<AttractionEntity> invokeSearchAttraction(String placeId, String module, int count, int page) throws ServiceException , UnsupportedEncodingException
	{
		BaseGetRequest getRequest  = new TripSearchAllRequest(placeId, module, count, page, "");
		BaseHttpGetConnector getConn  = new HttpGetConnector(getRequest, true);
		InputStream content  = getConn.getGetResponse();
		AttractionsParser parser = new AttractionsParser();
		return parser.executeToObject(content);
	}
}
