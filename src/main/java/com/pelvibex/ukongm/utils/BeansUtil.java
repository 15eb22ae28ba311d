/*
 * Converts JSON text from server responses into the app's bean objects: users, notes, comments,
 * messages, activities, store pages, films, orders and lists of these. Each public static method
 * takes one JSON string, builds a new bean, and fills it through the org.json getters, one setter
 * per key. Most methods wrap each key in its own try block, so a missing or mistyped key leaves
 * only that field unset. Parse failures are printed and never rethrown, so callers always get a
 * bean or list back, possibly partly filled. List parsers hand each element's text to a
 * single-item parser, as getComments does with getComment. login stores its result in the shared
 * Constant.user.
 */
package com.pelvibex.ukongm.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvibex.ukongm.base.Job;
import com.pelvibex.ukongm.bean.Active;
import com.pelvibex.ukongm.bean.ActiveDetaiBean;
import com.pelvibex.ukongm.bean.ActiveItem;
import com.pelvibex.ukongm.bean.ActiveItemDetail;
import com.pelvibex.ukongm.bean.ActiveListInfo;
import com.pelvibex.ukongm.bean.BookListItemBean;
import com.pelvibex.ukongm.bean.BookTypeBean;
import com.pelvibex.ukongm.bean.Chat;
import com.pelvibex.ukongm.bean.Comment;
import com.pelvibex.ukongm.bean.Comment2;
import com.pelvibex.ukongm.bean.ContactsBean;
import com.pelvibex.ukongm.bean.Film;
import com.pelvibex.ukongm.bean.FilmDate;
import com.pelvibex.ukongm.bean.FilmDetail;
import com.pelvibex.ukongm.bean.FilmHour;
import com.pelvibex.ukongm.bean.FilmTimeDetail;
import com.pelvibex.ukongm.bean.IMBackInfo;
import com.pelvibex.ukongm.bean.IMContent;
import com.pelvibex.ukongm.bean.JiFenBean;
import com.pelvibex.ukongm.bean.JoinActivePerson;
import com.pelvibex.ukongm.bean.Joiner;
import com.pelvibex.ukongm.bean.Lable;
import com.pelvibex.ukongm.bean.Messg;
import com.pelvibex.ukongm.bean.MyMessageList;
import com.pelvibex.ukongm.bean.Note;
import com.pelvibex.ukongm.bean.NoteDetail;
import com.pelvibex.ukongm.bean.OfficeActive;
import com.pelvibex.ukongm.bean.OrderBean;
import com.pelvibex.ukongm.bean.Photo;
import com.pelvibex.ukongm.bean.Provice;
import com.pelvibex.ukongm.bean.StroeMsg;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.bean.UserInfo;
import com.pelvibex.ukongm.global.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one static field, so it is used without an instance; no method
 * declares a checked exception, so JSON errors never reach callers as JSONException.
 */
public class BeansUtil {

	/**
	 * Written only by getNote. Methods that declare a local jsonObject shadow this field, so they
	 * neither read nor change it.
	 */
	private static JSONObject jsonObject;


	/**
	 * Returns true only when the top-level "status" string equals "ok"; any other status, a
	 * missing status key or malformed text gives false. On success, the "data" member is passed to
	 * getUser, and the resulting User replaces the app-wide Constant.user.
	 */
	public static boolean login(String s) {

		// The response carries the token and chat credentials, so it is not logged
		Log.i("登录成功", "login response received");

		boolean istrue = false;

		JSONObject josnobject;
		try {
			josnobject = new JSONObject(s);
			String status = josnobject.getString("status");

			if ("ok".equals(status)) {
				// The flag is set before "data" is read. For {"status":"ok"} with no data key,
				// getString throws, the handler prints it, the method still returns true, and
				// Constant.user keeps its previous value.
				istrue = true;
				// Android's org.json getString returns a nested object's JSON text, so getUser
				// receives a complete object string to parse again.
				String data = josnobject.getString("data");

				Constant.user = BeansUtil.getUser(data);
			} else {
				istrue = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return istrue;
	}

	/**
	 * 获取用户信息
	 */
	public static User getUser(String s) {

		// The User is created before parsing, so malformed input yields a blank User rather than
		// null. Each key is read in its own try block: a missing key prints a stack trace and
		// skips only that setter, and the keys after it are still read.
		User user = new User();
		JSONObject json;
		try {
			json = new JSONObject(s);
			// The test runs on the raw text, so it matches the phrase anywhere, including inside a
			// value. The inner try still covers the case where the phrase appears but is not a
			// key.
			if (s.contains("chat_unread")) {
				try {
					user.setChatUnRead(json.getString("chat_unread"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				user.setId(json.getString("memberId"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				user.setMobile(json.getString("mobile"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setSex(json.getString("sex"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				user.setNickname(json.getString("nickname"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				user.setHeaderpic(json.getString("headerpic"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setApp_register_id(json.getString("app_register_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The two chat-login fields share one try. If "imUserName" is missing, getString
				// throws before "imPassWord" is read, so neither is set.
				user.setImId(json.getString("imUserName"));
				user.setImPas(json.getString("imPassWord"));

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The same "chat_id" value goes into two setters. If it is missing, the throw also
				// skips "chat_password", so all three stay unset together.
				user.setChatId(json.getString("chat_id"));
				user.setChat_id(json.getString("chat_id"));
				user.setChatPas(json.getString("chat_password"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setToken(json.getString("token"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			// Reached only when s itself is not a valid JSON object; every per-key failure is
			// caught inside.
			e.printStackTrace();
		}

		return user;
	}

	public static User getUser2(String s) {

		// Fills a fuller profile than getUser, including the display names, age, constellation and
		// like state. The error handling is the same: each key is read on its own, and malformed
		// text returns a blank User.
		User user = new User();
		JSONObject json;
		try {
			json = new JSONObject(s);
			try {
				user.setId(json.getString("memberId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The like flag is read as an int, so a value that cannot be taken as a number
				// throws and leaves the flag at the User's default.
				user.setIs_like(json.getInt("is_like"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				user.setLike_count(json.getString("like_count"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				// The same setter is called again later with "userstyle_name". When both keys are
				// present the later one wins; when only "userStyleName" exists its value survives,
				// because the later read throws before the setter is called.
				user.setUserStyleName(json.getString("userStyleName"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setAnimate(json.getString("animate"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setMobile(json.getString("mobile"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				user.setSex(json.getString("sex"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				user.setNickname(json.getString("nickname"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				user.setHeaderpic(json.getString("headerpic"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				user.setBirthday(json.getString("birthday"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				user.setUserJobs(json.getString("userjobs"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				user.setUserStatus(json.getString("userstatus"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				user.setUserStyle(json.getString("userstyle"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				user.setApp_register_id(json.getString("app_register_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				user.setStatus(json.getString("status"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				user.setToken(json.getString("token"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				user.setSexName(json.getString("sexName"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setUserJobsName(json.getString("userJobsName"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setUserStatusName(json.getString("userstatus_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Overwrites the "userStyleName" value set earlier whenever this snake_case key is
				// present.
				user.setUserStyleName(json.getString("userstyle_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				user.setAge(json.getString("age"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setConstellation(json.getString("constellation"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				user.setIsStore(json.getString("isStore"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Here chat_id goes only to setChat_id, unlike getUser, which also sets the chat
				// id field used for chat login.
				user.setChat_id(json.getString("chat_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

	public static Note getNote(String string) {

		// Reads a feed note whose author fields sit flat beside the note fields, under camelCase
		// keys such as "nickName" and "headerPic". The author goes into a nested User on the note.
		Note note = new Note();
		try {
			// Stores into the static field rather than a local, so the last parsed note object
			// stays reachable through the class after the call.
			jsonObject = new JSONObject(string);
			try {
				note.setContent(jsonObject.getString("content"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				note.setId(jsonObject.getString("noteId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				note.setCreate_time(jsonObject.getString("createTime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				note.setLikeCount(jsonObject.getString("likeCount"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				note.setCommentCount(jsonObject.getString("commentCount"));
			} catch (Exception e) {
				e.printStackTrace();
			}


			// The author User is built from the same flat object and attached before photoList is
			// read, so a photo failure still leaves the author on the note.
			User user = new User();
			try {
				user.setId(jsonObject.getString("memberId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setSex(jsonObject.getString("sex"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setNickname(jsonObject.getString("nickName"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setHeaderpic(jsonObject.getString("headerPic"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			note.setUser(user);

			// This read is unguarded. If "photoList" is missing, JSONException jumps to the outer
			// handler and setPics is never called. getString returns the array's text, which
			// StrUtil.isEmpty checks before the array itself is fetched.
			String ss = jsonObject.getString("photoList");
			List<String> pics = new ArrayList<String>();
			if (!StrUtil.isEmpty(ss)) {
				JSONArray jsonArray = jsonObject.getJSONArray("photoList");
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						// Each picture has its own try, so an entry without "pic" is skipped while
						// the others are kept, in order.
						pics.add(((JSONObject) jsonArray.get(i)).getString("pic"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			note.setPics(pics);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return note;
	}

	public static NoteDetail getNoteDatail(String s) {

		// Builds a note detail from lowercase keys such as "createtime" and "memberid", plus the
		// viewer's comment, follow, like and store flags. The note, user and comment list exist
		// before parsing, so the result always holds all three.
		NoteDetail noteDetail = new NoteDetail();
		Note note = new Note();
		User user = new User();
		List<Comment> lists = new ArrayList<Comment>();
		try {
			JSONObject jsonObject = new JSONObject(s);

			try {
				note.setId(jsonObject.getString("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				note.setCreate_time(jsonObject.getString("createtime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				note.setContent(jsonObject.getString("content"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The single "notePhoto" string is wrapped in a one-element list, so this note's
				// pics never holds more than one picture.
				List<String> pics = new ArrayList<String>();
				pics.add(jsonObject.getString("notePhoto"));
				note.setPics(pics);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				noteDetail.setIsComment(jsonObject.getString("isComment"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				noteDetail.setIsfollow(jsonObject.getString("isFollow"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				noteDetail.setIslike(jsonObject.getString("isLike"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				noteDetail.setIsStore(jsonObject.getString("isStore"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Unguarded. A missing "commentList" throws to the outer handler, which skips
			// "memberid" and "publisherInfo"; the comment list then stays the empty list created
			// above.
			lists = getComments(jsonObject.getString("commentList"));
			try {
				user.setId(jsonObject.getString("memberid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The publisher keys share one try, read in order. For example, if "status" is
				// absent, nickname, headerpic and sex are set, and every key after it is skipped.
				JSONObject json = jsonObject.getJSONObject("publisherInfo");
				user.setNickname(json.getString("nickname"));
				user.setHeaderpic(json.getString("headerpic"));
				user.setSex(json.getString("sex"));
				user.setStatus(json.getString("status"));
				user.setSexName(json.getString("sexName"));
				user.setAge(json.getString("age"));
				user.setConstellation(json.getString("constellation"));
				user.setIsStore(json.getString("isStore"));
				user.setUserJobsName(json.getString("userJobsName"));
				user.setUserStatusName(json.getString("userStatusName"));
				user.setUserStyleName(json.getString("userStyleName"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// These calls run after the try, so the note, user and comments are attached even when
		// parsing stopped early.
		note.setUser(user);

		noteDetail.setNote(note);
		noteDetail.setListComments(lists);
		return noteDetail;

	}

	/**
	 * Parses a JSON array of comments. getString(i) yields each element's JSON text, which
	 * getComment parses again. "[]" gives an empty list; malformed text prints a trace and returns
	 * the comments added so far.
	 */
	public static List<Comment> getComments(String s) {

		List<Comment> lists = new ArrayList<Comment>();
		try {
			JSONArray jsonArray = new JSONArray(s);
			for (int i = 0; i < jsonArray.length(); i++) {
				lists.add(BeansUtil.getComment(jsonArray.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lists;
	}

	public static Comment getComment(String s) {

		// Unlike most methods here, the keys are not guarded one by one: the first missing key
		// ends the parse. For example, without "headerPic" the content and time are set but
		// setUser is never reached, so the comment carries no user.
		Comment comment = new Comment();
		try {
			JSONObject jsonObject = new JSONObject(s);

			comment.setContent(jsonObject.getString("content"));
			comment.setCreatetime(jsonObject.getString("createtime"));
			User user = new User();
			user.setNickname(jsonObject.getString("nickName"));
			user.setId(jsonObject.getString("memberid"));
			user.setHeaderpic(jsonObject.getString("headerPic"));
			comment.setUser(user);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return comment;
	}

	public static Messg getMsg(String s) {
		// Reads one message entry plus its sender's headerpic, id and nickname. Each key is
		// guarded on its own, and the sender User is attached after the try, so it is present even
		// for malformed input.
		Messg msg = new Messg();

		User user = new User();

		JSONObject object;
		try {
			object = new JSONObject(s);
			// A raw substring test, as in getUser; the inner try covers text that contains the
			// phrase without having the key.
			if(s.contains("chat_unread")) {
				try {
					msg.setChatUnRead(object.getString("chat_unread"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			try {
				msg.setId(object.getString("message_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				msg.setToNickname(object.getString("toNickname"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				msg.setInfoId(object.getString("message_info_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				msg.setCreateTime(object.getString("create_time"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				msg.setMessageTitle(object.getString("messageTitle"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				msg.setStatus(object.getString("status"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				msg.setStatusName(object.getString("messageStatusName"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				msg.setType(object.getString("message_type"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				user.setHeaderpic(object.getString("headerpic"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				user.setId(object.getString("memberid"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				user.setNickname(object.getString("nickname"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.setUser(user);

		return msg;

	}

	public static Active getActive(String s) {
		// The parsed object is not kept. Valid or invalid input, the method returns a new Active
		// with no fields set, and only a parse failure prints a trace.
		Active active = new Active();
		try {
			new JSONObject(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return active;
	}

	public static Joiner getJoner(String s) {
		// Most keys are read with no guard, so the first missing one stops the parse and returns
		// the joiner as filled so far. Only "isFollow" and "messageformemberid" are optional, each
		// in its own try.
		Joiner joiner = new Joiner();
		JSONObject json;
		try {
			json = new JSONObject(s);
			joiner.setMemeberId(json.getString("memberid"));
			joiner.setNumber(json.getString("number"));
			joiner.setContent(json.getString("content"));
			joiner.setActiveTypeName(json.getString("activeTypeName"));
			joiner.setPayTypeName(json.getString("payTypeName"));
			joiner.setIsMe(json.getString("isMe"));
			try {
				joiner.setIsFollow(json.getString("isFollow"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			joiner.setPartakeCount(json.getString("partakeCount"));
			joiner.setStoreName(json.getString("storeName"));
			joiner.setStoreAddress(json.getString("storeAddress"));
			joiner.setActiveId(json.getString("activeId"));
			joiner.setActiveTime(json.getString("activeTime"));
			joiner.setCreateTime(json.getString("createTime"));
			joiner.setMessageId(json.getString("messageId"));
			joiner.setPartakeStatus(json.getString("partakeStatus"));
			joiner.setMessageStatusName(json.getString("messageStatusName"));
			joiner.setPublisher(json.getString("publisher"));
			joiner.setPublisherId(json.getString("publisherid"));
			joiner.setPublisherHeaderpic(json.getString("publisherHeaderpic"));
			joiner.setPublisherAge(json.getString("publisherAge"));
			joiner.setPublisherSexName(json.getString("publisherSexName"));
			joiner.setPublisherUserJobsName(json.getString("publisherUserJobsName"));
			joiner.setPublisherUserStatusName(json.getString("publisherUserStatusName"));
			joiner.setPublisherUserStyleName(json.getString("publisherUserStyleName"));

			try {
				joiner.setMessageformemberid(json.getString("messageformemberid"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// getJSONObject throws when "chat" is absent or not an object, which ends parsing
			// before the partake list, so setContents is never called in that case.
			JSONObject c = json.getJSONObject("chat");
			if (c != null) {
				Chat chat = new Chat();
				chat.setFromChatId(c.getString("from_chat_id"));
				chat.setToChatId(c.getString("to_chat_id"));
				chat.setToChatAvatar(c.getString("to_chat_avatar"));
				joiner.setChat(chat);
			}

			ArrayList<IMContent> chats = new ArrayList<>();
			// The array's text is tested with StrUtil.isEmpty before the array is fetched. Each
			// entry's "comment" becomes an IMContent's content, "partakeid" its id and "headerpic"
			// its picture.
			if (!StrUtil.isEmpty(json.getString("partakeList"))) {
				JSONArray array = json.getJSONArray("partakeList");
				for (int i = 0; i < array.length(); i++) {
					IMContent content = new IMContent();
					JSONObject jb = (JSONObject) array.get(i);
					content.setContent(jb.getString("comment"));
					content.setHeaderPic(jb.getString("headerpic"));
					content.setId(jb.getString("partakeid"));
					chats.add(content);

				}
			}
			joiner.setContents(chats);


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return joiner;
	}

	public static ActiveItem getActiveItem(String s) {
		// Every key is guarded on its own, so malformed text is the only thing that stops the
		// parse. "partakeCount" and "partakeStatus" map to the setters spelled setPartaCount and
		// setPartaStatus.
		ActiveItem item = new ActiveItem();
		try {
			JSONObject jsonObject = new JSONObject(s);
			try {
				item.setId(jsonObject.getString("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				item.setNumber(jsonObject.getString("number"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setActiveId(jsonObject.getString("activeId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setMemberId(jsonObject.getString("memberId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setActiveTime(jsonObject.getString("activeTime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setActiveType(jsonObject.getString("activeType"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setPayType(jsonObject.getString("payType"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setCreateTime(jsonObject.getString("createTime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setActiveTypeName(jsonObject.getString("activeTypeName"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setPayTypeName(jsonObject.getString("payTypeName"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setPublisher(jsonObject.getString("publisher"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setPartaCount(jsonObject.getString("partakeCount"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setPartaStatus(jsonObject.getString("partakeStatus"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return item;
	}

	public static ActiveItemDetail getActiveItemDetail(String s) {
		// Parses an activity detail together with its comment thread and its participants. Both
		// lists are created up front and attached after the try, so the returned detail always has
		// non-null lists, holding whatever was parsed before a failure.
		ActiveItemDetail activeItemDetail = new ActiveItemDetail();
		List<User> users = new ArrayList<>();
		List<Comment2> comm = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(s);
			try {
				activeItemDetail.setIsFollow(jsonObject.getString("is_follow"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				activeItemDetail.setId(jsonObject.getString("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				activeItemDetail.setNumber(jsonObject.getString("number"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				activeItemDetail.setContent(jsonObject.getString("content"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				activeItemDetail.setActiveTypeName(jsonObject.getString("activeTypeName"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				activeItemDetail.setPayTypeName(jsonObject.getString("payTypeName"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				activeItemDetail.setPublisher(jsonObject.getString("publisher"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				activeItemDetail.setPartakeStatus(jsonObject.getString("partakeStatus"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				activeItemDetail.setPartakeCount(jsonObject.getString("partakeCount"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				activeItemDetail.setStoreName(jsonObject.getString("storeName"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				activeItemDetail.setStoreAddress(jsonObject.getString("storeAddress"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				activeItemDetail.setActiveId(jsonObject.getString("activeId"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				activeItemDetail.setActiveTime(jsonObject.getString("activeTime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				activeItemDetail.setCreateTime(jsonObject.getString("createTime"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A substring test on the raw text. If "comment" appears only inside some other key or
			// value, getString throws, and the outer handler also skips partakeList.
			if (s.contains("comment")) {

				String comment = jsonObject.getString("comment");
				if (!StrUtil.isEmpty(comment)) {

					JSONArray array = jsonObject.getJSONArray("comment");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						Comment2 comment2 = new Comment2();
						try {
							comment2.setCommentId(json.getString("comment_id"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							comment2.setContent(json.getString("content"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							comment2.setMemberIid(json.getString("member_id"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The reply fields are read only when their keys exist, so comments
						// without them leave those fields unset and print no stack trace.
						if (json.has("reply_member_id")) {
							try {
								comment2.setReplyMemeberId(json.getString("reply_member_id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						try {
							comment2.setCreateTime(json.getString("create_time"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							comment2.setHeaderPic(json.getString("headerpic"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							comment2.setNickName(json.getString("nickname"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							comment2.setSex(json.getString("sex"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (json.has("reply_member_nickname")) {
							try {
								comment2.setReplyMemberNickName(json.getString("reply_member_nickname"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (json.has("reply_member_sex")) {
							try {
								comment2.setReplyMemberSex(json.getString("reply_member_sex"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// The comment is added even if some of its keys were missing, so list
						// entries can be partly filled.
						comm.add(comment2);

					}
				}
			}

			// Unguarded. A missing "partakeList" throws to the outer handler, leaving the
			// participant list empty, while comments collected above are kept.
			String ss = jsonObject.getString("partakeList");
			if (!StrUtil.isEmpty(ss)) {
				JSONArray array = jsonObject.getJSONArray("partakeList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					User user = new User();
					try {
						// Each participant's "partakeid" is stored as the User id, not a member id
						// key.
						user.setId(json.getString("partakeid"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						user.setNickname(json.getString("nickname"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						user.setHeaderpic(json.getString("headerpic"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						user.setSex(json.getString("sex"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						user.setSexName(json.getString("sexName"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						user.setAge(json.getString("age"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						user.setConstellation(json.getString("constellation"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						user.setUserJobsName(json.getString("userJobsName"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						user.setUserStatusName(json.getString("userStatusName"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						user.setUserStyleName(json.getString("userStyleName"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					users.add(user);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		activeItemDetail.setHasJoins(users);
		activeItemDetail.setComment2s(comm);
		return activeItemDetail;
	}

	public static Provice getProvice(String s) {

		// Reads a region entry. The numeric "ischeck" is turned into text, so 1 becomes "1"; a
		// non-numeric value throws and leaves it unset.
		Provice p = new Provice();

		JSONObject json;
		try {
			json = new JSONObject(s);

			try {
				p.setIscheck(String.valueOf(json.getInt("ischeck")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				p.setRegionId(json.getString("regionId"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				p.setRegionNameEn(json.getString("regionNameEn"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				p.setRegionName(json.getString("regionName"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}

	public static Job getJob(String s) {

		// Reads a dictionary entry using camelCase keys. ischeck is stored as the text of its int
		// value, for example 0 becomes "0".
		Job p = new Job();

		JSONObject json;
		try {
			json = new JSONObject(s);

			try {
				p.setIscheck(String.valueOf(json.getInt("ischeck")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				p.setDicValue(json.getString("dicValue"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				p.setDicDescription(json.getString("dicDescription"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}

	public static Job getRegisterJob(String s) {

		// Same bean as getJob, but read from snake_case keys "dic_value" and "dic_description"; no
		// ischeck is read, so it stays at Job's default.
		Job p = new Job();

		JSONObject json;
		try {
			json = new JSONObject(s);
			try {
				p.setDicValue(json.getString("dic_value"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				p.setDicDescription(json.getString("dic_description"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}

	public static Lable getLable(String s) {

		// Same layout as getJob, with its camelCase keys, but filling a Lable.
		Lable p = new Lable();

		JSONObject json;
		try {
			json = new JSONObject(s);

			try {
				p.setIscheck(String.valueOf(json.getInt("ischeck")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				p.setDicValue(json.getString("dicValue"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				p.setDicDescription(json.getString("dicDescription"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}

	public static Lable getRegisterLable(String s) {

		// Reads snake_case keys like getRegisterJob, but unlike it also reads "ischeck".
		Lable p = new Lable();

		JSONObject json;
		try {
			json = new JSONObject(s);
			try {
				p.setIscheck(String.valueOf(json.getInt("ischeck")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				p.setDicValue(json.getString("dic_value"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				p.setDicDescription(json.getString("dic_description"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}

	public static UserInfo getUserInfo(String s) {
		// The User fields from "animate" through "userStyleName" are unguarded, so the first
		// missing one ends the parse with no user, head pictures or photos set. "age" is read as
		// an int and stored as text: 25 becomes "25".
		UserInfo userinfo = new UserInfo();
		JSONObject josnobject;
		try {
			josnobject = new JSONObject(s);
			userinfo.setAnimate(josnobject.getString("animate"));
			User user = new User();
			user.setIs_like(josnobject.getInt("is_like"));
			user.setLike_count(josnobject.getString("like_count"));
			user.setSex(josnobject.getString("sex"));
			user.setCity(josnobject.getString("city"));
			user.setCityName(josnobject.getString("cityName"));
			user.setAge(String.valueOf(josnobject.getInt("age")));
			user.setUserJobsName(josnobject.getString("userJobsName"));
			user.setBirthday(josnobject.getString("birthday"));
			user.setConstellation(josnobject.getString("constellation"));
			user.setUserStyleName(josnobject.getString("userStyleName"));
			// Only these four keys are optional; each missing one prints a trace and parsing
			// continues.
			try {
				user.setSexName(josnobject.getString("sexName"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setNickname(josnobject.getString("nickname"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setSign(josnobject.getString("signnature"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				user.setUserStatusName(josnobject.getString("userStatusName"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			userinfo.setUser(user);

			List<Photo> headList = new ArrayList<Photo>();

			// getString returns the value's text. Any array's text is at least "[]", which has
			// length 2 and passes, so an empty array simply yields no items. A plain string value
			// such as "" has length 0, which skips getJSONArray, so the list stays empty rather
			// than the call throwing.
			if (josnobject.getString("headerList").length() >= 2) {
				JSONArray headpics = josnobject.getJSONArray("headerList");
				for (int i = 0; i < headpics.length(); i++) {
					JSONObject json = headpics.getJSONObject(i);
					Photo photo = new Photo();
					photo.setId(json.getString("headId"));
					photo.setUrl(json.getString("img"));
					try {
						photo.setIsCheck(json.getString("isCheck"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Photos marked "1" are inserted at the front, so the last marked one ends up
					// first. For entries A(0), B(1), C(1): [A], then [B, A], then [C, B, A].
					if ("1".equals(photo.getIsCheck())) {
						headList.add(0, photo);
					} else {
						headList.add(photo);
					}

				}
			}

			userinfo.setHeadpicList(headList);

			List<String> photoList = new ArrayList<String>();
			// Uses the same length gate as headerList; each entry's "pic" string is added in
			// order.
			if (josnobject.getString("photoList").length() >= 2) {
				JSONArray photos = josnobject.getJSONArray("photoList");
				for (int i = 0; i < photos.length(); i++) {
					JSONObject json = photos.getJSONObject(i);

					String sss = json.getString("pic");
					photoList.add(sss);

				}
			}

			userinfo.setPhotoList(photoList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userinfo;
	}

	public static UserInfo getUserInfo2(String s) {
		// A stricter variant of getUserInfo with no optional User keys: every key must be present,
		// or parsing stops there. It also reads "isFollow", "himIsStore" and "himId" for the User,
		// and "isStore" and "chat_id" for the UserInfo itself.
		UserInfo userinfo = new UserInfo();
		JSONObject josnobject;
		try {
			josnobject = new JSONObject(s);
			userinfo.setAnimate(josnobject.getString("animate"));
			userinfo.setIsfollow(josnobject.getString("isFollow"));
			User user = new User();
			user.setIs_like(josnobject.getInt("is_like"));
			user.setLike_count(josnobject.getString("like_count"));
			user.setSex(josnobject.getString("sex"));
			user.setCity(josnobject.getString("city"));
			user.setCityName(josnobject.getString("cityName"));
			user.setAge(String.valueOf(josnobject.getInt("age")));
			user.setUserJobsName(josnobject.getString("userJobsName"));
			user.setBirthday(josnobject.getString("birthday"));
			user.setConstellation(josnobject.getString("constellation"));
			user.setUserStyleName(josnobject.getString("userStyleName"));
			user.setNickname(josnobject.getString("nickname"));
			user.setSign(josnobject.getString("signnature"));
			user.setUserStatusName(josnobject.getString("userStatusName"));
			user.setIsStore(josnobject.getString("himIsStore"));
			user.setId(josnobject.getString("himId"));

			userinfo.setUser(user);

			List<Photo> headList = new ArrayList<Photo>();

			if (josnobject.getString("headerList").length() >= 2) {
				JSONArray headpics = josnobject.getJSONArray("headerList");
				for (int i = 0; i < headpics.length(); i++) {
					JSONObject json = headpics.getJSONObject(i);
					Photo photo = new Photo();
					photo.setId(json.getString("headId"));
					photo.setUrl(json.getString("img"));

					try {
						photo.setIsCheck(json.getString("isCheck"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The same front-insertion ordering as in getUserInfo, so marked head pictures
					// come before unmarked ones, newest marked first.
					if ("1".equals(photo.getIsCheck())) {
						headList.add(0, photo);
					} else {
						headList.add(photo);
					}

				}
			}

			userinfo.setHeadpicList(headList);
			userinfo.setIsStore(josnobject.getString("isStore"));


			List<String> photoList = new ArrayList<String>();
			if (josnobject.getString("photoList").length() >= 2) {
				JSONArray photos = josnobject.getJSONArray("photoList");
				for (int i = 0; i < photos.length(); i++) {
					JSONObject json = photos.getJSONObject(i);

					String sss = json.getString("pic");
					photoList.add(sss);

				}
			}

			userinfo.setPhotoList(photoList);

			// Read last, so any earlier failure leaves chat_id unset even when the key is present.
			userinfo.setChat_id(josnobject.getString("chat_id"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userinfo;
	}

	public static StroeMsg getStroeMsg(String s) {

		// Reads a store page with three arrays: feature_image holds plain strings, storeList holds
		// objects whose "imageUrl" is taken, and isStoreMember holds objects whose "headerpic" is
		// taken. Only "logo" and "tag" are optional; any other missing key stops the parse.
		StroeMsg msg = new StroeMsg();

		JSONObject json;
		try {
			json = new JSONObject(s);

			msg.setAddress(json.getString("address"));
			msg.setContent(json.getString("content"));
			// "isMore" must be numeric; its int value is stored as text, for example 1 becomes
			// "1".
			msg.setIsMore(String.valueOf(json.getInt("isMore")));
			msg.setTitle(json.getString("title"));
			msg.setTel(json.getString("tel"));
			JSONArray feature_image = json.getJSONArray("feature_image");
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < feature_image.length(); i++) {
				list.add(feature_image.getString(i));
			}
			msg.setFeature_image(list);

			try {
				msg.setLogo(json.getString("logo"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.setIsStore(json.getString("isStore"));
			try {
				msg.setTag(json.getString("tag"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			List<String> storeList = new ArrayList<String>();
			JSONArray array = json.getJSONArray("storeList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonobject = array.getJSONObject(i);
				String str = jsonobject.getString("imageUrl");
				storeList.add(str);
			}

			msg.setStoreList(storeList);

			List<String> memberList = new ArrayList<String>();
			JSONArray array1 = json.getJSONArray("isStoreMember");
			for (int i = 0; i < array1.length(); i++) {
				JSONObject jsonobject = array1.getJSONObject(i);
				String str = jsonobject.getString("headerpic");
				memberList.add(str);
			}

			msg.setStoreMemberList(memberList);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return msg;
	}

	public static OfficeActive getOfficeActive(String s) {
		// All seven keys are required and read in order; the first missing one leaves the rest
		// unset.
		OfficeActive msg = new OfficeActive();
		JSONObject json;
		try {
			json = new JSONObject(s);
			msg.setAcid(json.getString("acid"));
			msg.setTitle(json.getString("title"));
			msg.setAc_banner(json.getString("ac_banner"));
			msg.setAc_url(json.getString("ac_url"));
			msg.setCreate_time(json.getString("create_time"));
			msg.setIsSign(json.getString("isSign"));
			msg.setTotalMember(json.getString("totalMember"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;

	}

	/**
	 * Expects a top-level array of objects and collects each one's "imageUrl". If an entry lacks
	 * it, the handler stops the loop and the URLs gathered so far are returned.
	 */
	public static List<String> getImages(String s) {

		List<String> photolist = new ArrayList<String>();

		JSONArray array;
		try {
			array = new JSONArray(s);
			for (int i = 0; i < array.length(); i++) {
				photolist.add(array.getJSONObject(i).getString("imageUrl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return photolist;
	}

	/**
	 * Expects an object whose "data" holds the array, unlike getImages. Each entry uses the same
	 * partakeid, comment and headerpic keys as the partake list in getJoner.
	 */
	public static List<IMContent> getImContent(String s) {
		List<IMContent> contents = new ArrayList<IMContent>();
		try {
			JSONObject object = new JSONObject(s);
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				IMContent imContent = new IMContent();
				JSONObject jsonObject = array.getJSONObject(i);
				imContent.setId(jsonObject.getString("partakeid"));
				imContent.setContent(jsonObject.getString("comment"));
				imContent.setHeaderPic(jsonObject.getString("headerpic"));
				contents.add(imContent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contents;
	}

	public static IMBackInfo getImBackInfo(String s) {
		// Six required keys read in order; a missing one leaves that field and all later ones
		// unset.
		IMBackInfo imBackInfo = new IMBackInfo();
		try {
			JSONObject jsonObject = new JSONObject(s);
			imBackInfo.setModule_id(jsonObject.getString("module_id"));
			imBackInfo.setString(jsonObject.getString("string"));
			imBackInfo.setContent(jsonObject.getString("content"));
			imBackInfo.setMessage_id(jsonObject.getString("message_id"));
			imBackInfo.setTo_member_id(jsonObject.getString("to_member_id"));
			imBackInfo.setFrom_member_id(jsonObject.getString("from_member_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imBackInfo;
	}

	public static ActiveListInfo getActiveList(String s) {

		ActiveListInfo item = new ActiveListInfo();
		try {
			JSONObject jsonObject = new JSONObject(s);
			try {
				item.setId(jsonObject.getString("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setType(jsonObject.getString("type"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setCost(jsonObject.getString("cost"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setNumber(jsonObject.getString("number"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setMember_id(jsonObject.getString("member_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setTitle(jsonObject.getString("title"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setInfo(jsonObject.getString("info"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				item.setAddress(jsonObject.getString("address"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setCover(jsonObject.getString("cover"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.setCreate_time(jsonObject.getString("create_time"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return item;
	}

	public static ActiveDetaiBean getActiveDetail(String s) {
		// Every key is required. Parsing runs section by section: scalars, photos, profile,
		// comments, joiners, then the follow flag. A failure keeps the sections already set and
		// skips the rest. "is_join" and "is_follow" are read as ints.
		ActiveDetaiBean ad = new ActiveDetaiBean();
		try {
			JSONObject jsonObject = new JSONObject(s);
			ad.setId(jsonObject.getString("id"));
			ad.setType(jsonObject.getString("type"));
			ad.setCost(jsonObject.getString("cost"));
			ad.setNumber(jsonObject.getString("number"));
			ad.setMember_id(jsonObject.getString("member_id"));
			ad.setTitle(jsonObject.getString("title"));
			ad.setInfo(jsonObject.getString("info"));
			ad.setAddress(jsonObject.getString("address"));
			ad.setCover(jsonObject.getString("cover"));
			JSONArray photo = jsonObject.getJSONArray("photo");
			List<String> list_photo = new ArrayList<String>();
			for (int i = 0; i < photo.length(); i++) {
				String string = photo.getString(i);
				list_photo.add(string);
			}
			ad.setPhoto(list_photo);
			ad.setViews(jsonObject.getString("views"));
			ad.setShare(jsonObject.getString("share"));
			ad.setCreateTime(jsonObject.getString("create_time"));
			ad.setTime(jsonObject.getString("time"));
			ad.setPhone(jsonObject.getString("phone"));
			ad.setIsContact(jsonObject.getString("is_contact"));
			ad.setNickname(jsonObject.getString("nickname"));
			ad.setHeaderPic(jsonObject.getString("headerpic"));
			ad.setSex(jsonObject.getString("sex"));
			List<String> list_member_style = new ArrayList<String>();
			JSONArray member_style = jsonObject.getJSONArray("member_style");
			for (int i = 0; i < member_style.length(); i++) {
				String string = member_style.getString(i);
				list_member_style.add(string);
			}
			ad.setMemberStyle(list_member_style);
			ad.setMemberAge(jsonObject.getString("member_age"));
			ad.setMemberJob(jsonObject.getString("member_job"));
			ad.setIsJoin(jsonObject.getInt("is_join"));
			ad.setCommentCount(jsonObject.getString("comment_count"));
			JSONArray comment = jsonObject.getJSONArray("comment");
			List<Comment2> list_comment = new ArrayList<Comment2>();
			for (int i = 0; i < comment.length(); i++) {
				JSONObject jsonObject1 = comment.getJSONObject(i);
				Comment2 comment2 = new Comment2();
				comment2.setCommentId(jsonObject1.getString("comment_id"));
				comment2.setMemberIid(jsonObject1.getString("member_id"));
				comment2.setContent(jsonObject1.getString("content"));
				// Unlike getActiveItemDetail, the reply keys are required here, so a comment
				// lacking "reply_member_id" stops the whole parse, and the comment list is never
				// attached.
				comment2.setReplyMemeberId(jsonObject1.getString("reply_member_id"));
				comment2.setCreateTime(jsonObject1.getString("create_time"));
				comment2.setHeaderPic(jsonObject1.getString("headerpic"));
				comment2.setNickName(jsonObject1.getString("nickname"));
				comment2.setSex(jsonObject1.getString("sex"));
				comment2.setReplyMemberNickName(jsonObject1.getString("reply_member_nickname"));
				comment2.setReplyMemberSex(jsonObject1.getString("reply_member_sex"));

				list_comment.add(comment2);
			}
			ad.setComment(list_comment);
			List<JoinActivePerson> list_joinPerson = new ArrayList<JoinActivePerson>();
			JSONArray join = jsonObject.getJSONArray("join");
			for (int i = 0; i < join.length(); i++) {
				JoinActivePerson joinActivePerson = new JoinActivePerson();
				JSONObject jsonObject1 = join.getJSONObject(i);
				joinActivePerson.setHeaderPic(jsonObject1.getString("headerpic"));
				joinActivePerson.setCreate_time(jsonObject1.getString("create_time"));
				joinActivePerson.setMember_id(jsonObject1.getString("member_id"));
				list_joinPerson.add(joinActivePerson);
			}
			ad.setJoiner(list_joinPerson);
			ad.setIsFollow(jsonObject.getInt("is_follow"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ad;
	}

	public static Film getFilm(String res) {
		// Eleven required keys in order, ending with create_time; the first missing one leaves it
		// and all later keys unset.
		Film film = new Film();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(res);
			film.setId(jsonObject.getString("id"));
			film.setName(jsonObject.getString("name"));
			film.setCounty(jsonObject.getString("county"));
			film.setCover(jsonObject.getString("cover"));
			film.setMins(jsonObject.getString("mins"));
			film.setType(jsonObject.getString("type"));
			film.setDirector(jsonObject.getString("director"));
			film.setStars(jsonObject.getString("stars"));
			film.setShow(jsonObject.getString("show"));
			film.setInfo(jsonObject.getString("info"));
			film.setCreate_time(jsonObject.getString("create_time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return film;

	}

	public static FilmDetail getFilmDetali(String res) {
		// Reads the same film keys as getFilm except "create_time". The film is attached before
		// the comment array is read, so a comment failure still returns the film, with no comment
		// list.
		FilmDetail film_detail = new FilmDetail();
		JSONObject jsonObject = null;
		try {
			Film film = new Film();
			jsonObject = new JSONObject(res);
			film.setId(jsonObject.getString("id"));
			film.setName(jsonObject.getString("name"));
			film.setCounty(jsonObject.getString("county"));
			film.setCover(jsonObject.getString("cover"));
			film.setMins(jsonObject.getString("mins"));
			film.setType(jsonObject.getString("type"));
			film.setDirector(jsonObject.getString("director"));
			film.setStars(jsonObject.getString("stars"));
			film.setShow(jsonObject.getString("show"));
			film.setInfo(jsonObject.getString("info"));
			film_detail.setFilm(film);
			JSONArray comment = jsonObject.getJSONArray("comment");
			List<Comment2> list_comment = new ArrayList<Comment2>();
			for (int i = 0; i < comment.length(); i++) {
				JSONObject jsonObject1 = comment.getJSONObject(i);
				Comment2 comment2 = new Comment2();
				comment2.setCommentId(jsonObject1.getString("comment_id"));
				comment2.setMemberIid(jsonObject1.getString("member_id"));
				comment2.setContent(jsonObject1.getString("content"));
				comment2.setReplyMemeberId(jsonObject1.getString("reply_member_id"));
				comment2.setCreateTime(jsonObject1.getString("create_time"));
				comment2.setHeaderPic(jsonObject1.getString("headerpic"));
				comment2.setNickName(jsonObject1.getString("nickname"));
				comment2.setSex(jsonObject1.getString("sex"));
				comment2.setReplyMemberNickName(jsonObject1.getString("reply_member_nickname"));
				comment2.setReplyMemberSex(jsonObject1.getString("reply_member_sex"));
				list_comment.add(comment2);
			}
			film_detail.setComment2(list_comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return film_detail;
	}

	public static OrderBean getOrder(String res) {
		OrderBean order = new OrderBean();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(res);
			order.setOrder_cost(jsonObject.getString("order_cost"));
			order.setOrder_address(jsonObject.getString("order_address"));
			order.setCreate_time(jsonObject.getString("create_time"));
			order.setOrder_type(jsonObject.getString("order_type"));
			order.setOrder_info(jsonObject.getString("order_info"));
			order.setDiscount(jsonObject.getString("discount"));
			order.setOriginal_cost(jsonObject.getString("original_cost"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return order;

	}

	public static JiFenBean getJiFen(String res) {
		JiFenBean jf = new JiFenBean();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(res);
			jf.setId(jsonObject.getString("id"));
			jf.setMember_id(jsonObject.getString("member_id"));
			jf.setCost(jsonObject.getString("cost"));
			jf.setInfo(jsonObject.getString("info"));
			jf.setCreate_time(jsonObject.getString("create_time"));
			jf.setAdd_integral(jsonObject.getString("add_integral"));
			jf.setAddress(jsonObject.getString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jf;

	}

	public static FilmTimeDetail getFilmTime(String res) {
		// Parses a three-level schedule: a list of dates, each date a list of hours, each hour a
		// list of minute strings. For example,
		// {"date":[{"day":"12","hour":[{"hour":"19","minute":["00","30"]}]}]} gives one FilmDate
		// "12" holding one FilmHour "19" with minutes ["00","30"].
		FilmTimeDetail filmTimeDetail = new FilmTimeDetail();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(res);
			String cost = jsonObject.getString("cost");
			filmTimeDetail.setCost(cost);
			filmTimeDetail.setYear(jsonObject.getString("year"));
			JSONArray array = jsonObject.getJSONArray("date");
			List<FilmDate> dates = new ArrayList<FilmDate>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject date = array.getJSONObject(i);
				FilmDate filmDate = new FilmDate();
				filmDate.setDay(date.getString("day"));
				JSONArray array_hour = date.getJSONArray("hour");
				List<FilmHour> hours = new ArrayList<FilmHour>();
				for (int j = 0; j < array_hour.length(); j++) {
					JSONObject hour = array_hour.getJSONObject(j);
					FilmHour filmHour = new FilmHour();
					filmHour.setHour(hour.getString("hour"));
					JSONArray minute = hour.getJSONArray("minute");
					List<String> minuts = new ArrayList<String>();
					for (int k = 0; k < minute.length(); k++) {
						minuts.add(minute.getString(k));
					}
					filmHour.setMinutes(minuts);
					hours.add(filmHour);
				}
				filmDate.setHour(hours);
				dates.add(filmDate);
			}
			// Set only after every date has parsed, so a failure anywhere inside leaves the detail
			// with cost and year but no dates.
			filmTimeDetail.setDate(dates);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return filmTimeDetail;
	}

	public static ArrayList<MyMessageList> getMessageList(String res) {
		// Entries are added as they are parsed, so a failure partway through returns only the
		// earlier messages. "type" must be numeric, and it decides how content is cleaned.
		ArrayList<MyMessageList> messageLists = new ArrayList<MyMessageList>();
		JSONArray array = null;
		try {
			array = new JSONArray(res);
			for (int i = 0; i < array.length(); i++) {
				MyMessageList myMessageList = new MyMessageList();
				JSONObject jsonObject = array.getJSONObject(i);
				int type = jsonObject.getInt("type");
				myMessageList.setType(type);
				String content=jsonObject.getString("content");
				// For type 2, every double quote and every backslash is removed. The regex "\\\\"
				// matches one backslash. For example, \"hello\" followed by a space becomes hello
				// followed by a space, and trim then gives hello. Content of other types is only
				// trimmed.
				if(type==2){
					content=content.replaceAll("\"","").replaceAll("\\\\","");
				}
				myMessageList.setContent(content.trim().toString());
				myMessageList.setMember_id(jsonObject.getString("member_id"));
				myMessageList.setTo_member_id(jsonObject.getString("to_member_id"));
				myMessageList.setCreate_time(jsonObject.getString("create_time"));
				myMessageList.setNickname(jsonObject.getString("nickname"));
				myMessageList.setHeaderpic(jsonObject.getString("headerpic"));
				myMessageList.setTo_member_nickname(jsonObject.getString("to_member_nickname"));
				myMessageList.setTo_member_headerpic(jsonObject.getString("to_member_headerpic"));
				messageLists.add(myMessageList);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return messageLists;

	}

	public static ContactsBean getContactsBean(String res) {
		// Nine required keys in order. "is_store" must be numeric and is stored as text, so 1
		// becomes "1".
		ContactsBean contactsBean = new ContactsBean();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(res);
			contactsBean.setContent(jsonObject.getString("content"));
			contactsBean.setNickname(jsonObject.getString("nickname"));
			contactsBean.setHeaderpic(jsonObject.getString("headerpic"));
			contactsBean.setCreate_time(jsonObject.getString("create_time"));
			contactsBean.setUnread(jsonObject.getString("unread"));
			contactsBean.setMember_id(jsonObject.getString("member_id"));
			contactsBean.setIs_store(""+jsonObject.getInt("is_store"));
			contactsBean.setChat_id(jsonObject.getString("chat_id"));
			contactsBean.setTo_member_headerpic(jsonObject.getString("to_member_headerpic"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contactsBean;

	}

	/**
	 * org.json splits the array, and Gson maps each element's text onto BookTypeBean by matching
	 * field names. A JSONException returns the beans built so far.
	 */
	public static ArrayList<BookTypeBean> getBookTypeList(String res){
		ArrayList<BookTypeBean> list = new ArrayList<>();
		JSONArray json = null;
		try {
			json = new JSONArray(res);
			Gson gson = new Gson();
			for (int i = 0; i < json.length(); i++) {
				list.add(gson.fromJson(json.getString(i),BookTypeBean.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * The same split-then-Gson approach as getBookTypeList, producing BookListItemBean entries.
	 */
	public static ArrayList<BookListItemBean> getBookList(String res){
		ArrayList<BookListItemBean>list = new ArrayList<>();
		JSONArray json = null;
		try {
			json = new JSONArray(res);
			Gson gson = new Gson();
			for (int i = 0; i < json.length(); i++) {
				list.add(gson.fromJson(json.getString(i),BookListItemBean.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
