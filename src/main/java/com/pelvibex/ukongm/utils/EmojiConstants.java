/*
 * Builds a static table from bracketed text tokens to drawable resource ids, filled once when the
 * class is first loaded. The static block calls initEmojiData, which adds the transparent image
 * entry and then the general face set. Callers look tokens up in EmojiMap to swap text for images.
 */
package com.pelvibex.ukongm.utils;

import com.pelvibex.ukongm.R;

import java.util.HashMap;
import java.util.Map;

public class EmojiConstants {
	/**
	 * A public, mutable HashMap: any code can add or replace entries, and a put with an existing
	 * token overwrites its id.
	 */
	public final static Map<String, Integer> EmojiMap = new HashMap<String, Integer>();
	
	static {
		// Runs once per class load, before any caller can read EmojiMap.
		initEmojiData();
	}
	
	private static void initEmojiData() {
		EmojiMap.put("[transpatent_img]", R.drawable.transpatent_img);
		importGeneralEmoji();
	}
	
	/**
	 * Keys are Chinese names in square brackets, each mapped to one drawable; a lookup must match
	 * the token exactly, brackets included.
	 */
	private static void importGeneralEmoji() {
		EmojiMap.put("[笑]", R.drawable.smile);
		EmojiMap.put("[微笑]", R.drawable.smiley);
		EmojiMap.put("[甜美微笑]", R.drawable.sweat_smile);
		EmojiMap.put("[脸红]", R.drawable.blush);
		EmojiMap.put("[领结]", R.drawable.bowtie);
		EmojiMap.put("[兴奋]", R.drawable.flushed);
		EmojiMap.put("[鬼脸]", R.drawable.grimacing);
		EmojiMap.put("[露齿]", R.drawable.grin);
		EmojiMap.put("[笑嘻嘻]", R.drawable.grinning);
		EmojiMap.put("[心]", R.drawable.heart_eyes);
		EmojiMap.put("[无辜]", R.drawable.innocent);
		EmojiMap.put("[喜悦]", R.drawable.joy);
		EmojiMap.put("[亲]", R.drawable.kissing);
		EmojiMap.put("[闭眼亲]", R.drawable.kissing_closed_eyes);
		EmojiMap.put("[心亲]", R.drawable.kissing_heart);
		EmojiMap.put("[亲吻微笑]", R.drawable.kissing_smiling_eyes);
		EmojiMap.put("[大笑]", R.drawable.laughing);
		EmojiMap.put("[普通的笑]", R.drawable.neutral_face);
		EmojiMap.put("[轻松]", R.drawable.relaxed);
		EmojiMap.put("[宽慰]", R.drawable.relieved);
		EmojiMap.put("[微笑小鬼]", R.drawable.smiling_imp);
		EmojiMap.put("[假笑]", R.drawable.smirk);
		EmojiMap.put("[吐舌头]", R.drawable.stuck_out_tongue);
		EmojiMap.put("[吐舌头闭眼睛]", R.drawable.stuck_out_tongue_closed_eyes);
		EmojiMap.put("[吐舌头眨眼睛]", R.drawable.stuck_out_tongue_winking_eye);
		EmojiMap.put("[墨镜]", R.drawable.sunglasses);
		EmojiMap.put("[眨眼]", R.drawable.wink);
		EmojiMap.put("[美味]", R.drawable.yum);
		
		// A second group of faces follows; none of its keys repeats a key above, so no entry is
		// overwritten.
		EmojiMap.put("[生气]", R.drawable.angry);
		EmojiMap.put("[痛苦]", R.drawable.anguished);
		EmojiMap.put("[惊讶]", R.drawable.astonished);
		EmojiMap.put("[冷汗]", R.drawable.cold_sweat);
		EmojiMap.put("[困惑]", R.drawable.confounded);
		EmojiMap.put("[糊涂]", R.drawable.confused);
		EmojiMap.put("[哭]", R.drawable.cry);
		EmojiMap.put("[失望]", R.drawable.disappointed);
		EmojiMap.put("[晕]", R.drawable.dizzy_face);
		EmojiMap.put("[无表情]", R.drawable.expressionless);
		EmojiMap.put("[胆怯]", R.drawable.fearful);
		EmojiMap.put("[皱眉]", R.drawable.frowning);
		EmojiMap.put("[小声]", R.drawable.hushed);
		EmojiMap.put("[小鬼]", R.drawable.imp);
		EmojiMap.put("[无嘴]", R.drawable.no_mouth);
		EmojiMap.put("[张开嘴]", R.drawable.open_mouth);
		EmojiMap.put("[沉思]", R.drawable.pensive);
		EmojiMap.put("[坚持]", R.drawable.persevere);
		EmojiMap.put("[愤怒]", R.drawable.rage);
		EmojiMap.put("[尖叫]", R.drawable.scream);
		EmojiMap.put("[睡]", R.drawable.sleeping);
		EmojiMap.put("[困乏]", R.drawable.sleepy);
		EmojiMap.put("[哭诉]", R.drawable.sob);
		EmojiMap.put("[流汗]", R.drawable.sweat);
		EmojiMap.put("[疲劳的脸]", R.drawable.tired_face);
		EmojiMap.put("[成就]", R.drawable.triumph);
		EmojiMap.put("[无趣]", R.drawable.unamused);
		EmojiMap.put("[疲倦]", R.drawable.weary);
		EmojiMap.put("[担心]", R.drawable.worried);
	}
	
	@SuppressWarnings("unused")
	private static void importEmojiResource(String emojiName, int emojiCount) {
		
		// Loads numbered drawables by reflection. For emojiName "f" and emojiCount 3 it reads the
		// R.drawable fields f1, f2 and f3 and stores them under "[f1]", "[f2]" and "[f3]"; a count
		// of 0 or less adds nothing.
		for (int i = 1; i <= emojiCount; i++) {
			try {
				// get(null) reads the static field's value, which is turned into a string and
				// parsed back into an Integer.
				Integer rId = (Integer) Integer.parseInt(R.drawable.class
						.getDeclaredField(emojiName + i).get(null).toString());
				EmojiMap.put("[" + emojiName + i + "]", rId);
			} catch (NumberFormatException e) {
				// Each failure only prints a stack trace, so a missing field skips that number and
				// the loop goes on to the next.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {				
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}		
		}
	}
}
