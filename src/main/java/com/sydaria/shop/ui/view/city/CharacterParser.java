package com.sydaria.shop.ui.view.city;

import java.util.HashMap;

/**
 * Turns Chinese text into lowercase pinyin without tones, used as the index and sort key of the
 * city list. The table covers the characters of the Chinese city, prefecture and province names;
 * ASCII characters are kept as they are and any other character becomes "#", so a name starting
 * with an unknown character is listed under "#".
 */
public class CharacterParser {

	/** Pinyin, then every character read that way. */
	private static final String[][] TABLE = {
			{"a", "阿"}, {"an", "安鞍"}, {"ao", "澳"}, {"ba", "巴坝"}, {"bai", "白百"},
			{"ban", "版"}, {"bao", "保包宝"}, {"bei", "北贝"}, {"ben", "本"}, {"beng", "蚌"},
			{"bi", "壁毕"}, {"bian", "边"}, {"bie", "别"}, {"bin", "滨宾"}, {"bo", "波亳博"},
			{"bu", "布埠"}, {"cang", "沧"}, {"cha", "察"}, {"chang", "常昌长"}, {"chao", "朝巢潮"},
			{"chen", "郴"}, {"cheng", "承城成"}, {"chi", "赤池"}, {"chong", "崇充重"}, {"chu", "滁楚"},
			{"chuan", "川"}, {"chun", "春"}, {"ci", "慈"}, {"da", "大达"}, {"dan", "郸丹儋"},
			{"dao", "岛"}, {"de", "德"}, {"di", "地底迪"}, {"dian", "店"}, {"ding", "定顶"},
			{"dong", "东"}, {"du", "都"}, {"dun", "敦"}, {"duo", "多"}, {"e", "鄂峨"},
			{"en", "恩"}, {"er", "尔二洱"}, {"fa", "发"}, {"fan", "樊番"}, {"fang", "坊房防方"},
			{"fei", "肥"}, {"fen", "汾芬"}, {"feng", "峰封"}, {"fo", "佛"}, {"fu", "抚阜福芙浮"},
			{"gan", "赣感甘"}, {"gang", "港岗冈"}, {"gao", "高"}, {"ge", "个格"}, {"gong", "巩贡"},
			{"gu", "固古"}, {"guan", "关莞"}, {"guang", "光广"}, {"gui", "桂贵"}, {"guo", "郭果"},
			{"ha", "哈"}, {"hai", "海"}, {"han", "邯汉韩"}, {"hang", "杭"}, {"hao", "浩"},
			{"he", "和鹤河合菏贺"}, {"hei", "黑"}, {"heng", "衡"}, {"hong", "红宏洪"}, {"hu", "呼葫湖"},
			{"hua", "化华花"}, {"huai", "淮怀"}, {"huang", "皇黄煌"}, {"hui", "惠徽"}, {"hun", "珲"},
			{"ji", "基集吉鸡暨济即"}, {"jia", "嘉家佳架"}, {"jian", "建"}, {"jiang", "江疆"}, {"jiao", "胶焦"},
			{"jie", "界揭节"}, {"jin", "津晋锦金"}, {"jing", "京景井荆靖"}, {"jiu", "九旧酒"}, {"ju", "句"},
			{"ka", "喀"}, {"kai", "开凯"}, {"kang", "康"}, {"ke", "克"}, {"kou", "口"},
			{"ku", "库"}, {"kui", "奎"}, {"kun", "昆"}, {"la", "拉"}, {"lai", "莱来"},
			{"lan", "兰"}, {"lang", "廊"}, {"le", "乐"}, {"lei", "勒耒"}, {"leng", "冷楞"},
			{"li", "里丽醴理犁"}, {"lian", "连"}, {"liang", "梁凉"}, {"liao", "辽聊"}, {"lin", "临林"},
			{"ling", "岭陵凌令"}, {"liu", "六浏柳"}, {"long", "隆龙陇"}, {"lou", "娄"}, {"lu", "吕芦麓泸鲁"},
			{"lun", "伦"}, {"luo", "洛漯"}, {"ma", "马玛"}, {"man", "满"}, {"mao", "茂"},
			{"mei", "梅眉"}, {"men", "门"}, {"meng", "盟蒙"}, {"mi", "密"}, {"mian", "绵"},
			{"ming", "明名"}, {"mo", "墨"}, {"mu", "木牡"}, {"na", "纳那"}, {"nan", "南"},
			{"nao", "淖"}, {"nei", "内"}, {"ning", "宁"}, {"nong", "农"}, {"nu", "怒"},
			{"pan", "盘攀"}, {"ping", "平萍凭"}, {"pu", "莆濮普"}, {"qi", "齐七旗"}, {"qian", "迁潜黔"},
			{"qin", "秦钦"}, {"qing", "庆清青"}, {"qiong", "琼"}, {"qiu", "丘"}, {"qu", "衢曲渠区"},
			{"quan", "泉"}, {"rao", "饶"}, {"ren", "仁"}, {"ri", "日"}, {"rong", "容蓉"},
			{"rui", "瑞"}, {"sa", "萨"}, {"san", "三"}, {"se", "色"}, {"sha", "沙"},
			{"shan", "山善汕陕"}, {"shang", "上商"}, {"shao", "绍邵韶"}, {"shen", "沈神深"}, {"sheng", "省"},
			{"shi", "什石狮十施市"}, {"shou", "寿首"}, {"shu", "熟树"}, {"shuang", "双"}, {"shui", "水"},
			{"shun", "顺"}, {"shuo", "朔"}, {"si", "斯四"}, {"song", "松"}, {"su", "苏宿肃"},
			{"sui", "绥随遂"}, {"ta", "塔"}, {"tai", "台太泰"}, {"tan", "潭"}, {"tang", "唐"},
			{"tao", "桃"}, {"te", "特"}, {"tian", "天田"}, {"tie", "铁"}, {"tong", "同通铜"},
			{"tou", "头"}, {"tu", "吐"}, {"tun", "屯"}, {"wa", "瓦"}, {"wan", "万湾"},
			{"wang", "望"}, {"wei", "潍威尾渭卫"}, {"wen", "温文"}, {"wu", "乌无芜武梧五吴"}, {"xi", "锡溪西"},
			{"xia", "厦峡夏"}, {"xian", "咸仙县"}, {"xiang", "香乡襄湘祥"}, {"xiao", "孝"}, {"xin", "新辛忻信心"},
			{"xing", "邢兴荥星行"}, {"xiong", "雄"}, {"xu", "徐许"}, {"xuan", "宣"}, {"ya", "鸭亚雅"},
			{"yan", "彦延盐岩烟堰"}, {"yang", "阳扬杨"}, {"yao", "姚"}, {"ye", "掖"}, {"yi", "义伊宜沂益依"},
			{"yin", "阴银音"}, {"ying", "营鹰"}, {"yong", "永"}, {"yu", "余雨禺玉榆峪"}, {"yuan", "原源远元"},
			{"yue", "岳"}, {"yun", "运云匀"}, {"zang", "藏"}, {"zao", "枣"}, {"ze", "泽则"},
			{"zhan", "湛"}, {"zhang", "张漳"}, {"zhao", "照肇昭"}, {"zhe", "浙"}, {"zhen", "镇圳"},
			{"zheng", "郑政"}, {"zhi", "治指枝芝"}, {"zhong", "中忠"}, {"zhou", "州洲舟周"}, {"zhu", "竹诸驻株珠"},
			{"zhuang", "庄"}, {"zi", "淄自资孜子"}, {"zui", "嘴"}, {"zun", "遵"}, {"zuo", "作左"},
	};

	private static final HashMap<Character, String> PINYIN = new HashMap<Character, String>();

	static {
		for (String[] row : TABLE) {
			for (int i = 0; i < row[1].length(); i++) {
				PINYIN.put(row[1].charAt(i), row[0]);
			}
		}
	}

	public CharacterParser() {
	}

	/**
	 * 获取一个汉字的拼音，不认识的字返回"#"
	 */
	private String convert(char ch) {
		if (ch < 128) {
			return String.valueOf(ch);
		}
		String pinyin = PINYIN.get(ch);
		return pinyin == null ? "#" : pinyin;
	}

	/**
	 * 词组解析：把一串汉字转成拼音，例如"长沙"得到"changsha"
	 * 
	 * @param chs
	 * @return
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(convert(chs.charAt(i)));
		}
		return buffer.toString();
	}
}
