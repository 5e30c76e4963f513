package com.telteno.eicar.antivirus.test;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

	public static final class anim {
		public static final int slide_down=0x7f010000;
		public static final int slide_left_in=0x7f010001;
		public static final int slide_right_in=0x7f010002;
		public static final int slide_right_out=0x7f010003;
		public static final int slide_up=0x7f010004;
	}
	public static final class bool {
		public static final int portrait_only=0x7f020000;
	}
	public static final class dimen {
		public static final int blue_top_margin=0x7f030000;
		public static final int violet_top_margin=0x7f030001;
	}
	public static final class drawable {
		public static final int download_icon=0x7f040000;
		public static final int freedome_icon=0x7f040001;
		public static final int header=0x7f040002;
	}
	public static final class id {
		public static final int icon_download=0x7f050000;
		public static final int icon_freedome=0x7f050001;
		public static final int image_header=0x7f050002;
		public static final int layout_blue_body=0x7f050003;
		public static final int text1=0x7f050004;
		public static final int text2=0x7f050005;
		public static final int text3=0x7f050006;
		public static final int text_violet_text1=0x7f050007;
		public static final int text_violet_title=0x7f050008;
		public static final int view_blue=0x7f050009;
		public static final int view_violet=0x7f05000a;
	}
	public static final class layout {
		public static final int activity_main=0x7f060000;
		public static final int blue_body=0x7f060001;
		public static final int violet=0x7f060002;
	}
	public static final class mipmap {
		public static final int ic_launcher=0x7f070000;
	}
	public static final class string {
		public static final int app_name=0x7f080000;
		public static final int eicar_link=0x7f080001;
		public static final int freedome_package=0x7f080002;
		public static final int text1=0x7f080003;
		public static final int text2=0x7f080004;
		public static final int text3=0x7f080005;
		public static final int text_eicar=0x7f080006;
		public static final int violet_installed_text1=0x7f080007;
		public static final int violet_installed_title=0x7f080008;
		public static final int violet_notinstalled_text1=0x7f080009;
		public static final int violet_notinstalled_title=0x7f08000a;
	}
}
