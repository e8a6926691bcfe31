package org.velritor.extension.pay;

public final class R {

	public static final class drawable {
		public static final int alipay_focus = 0x7f020000;
		public static final int alipay_focus1 = 0x7f020001;
		public static final int alipay_normal = 0x7f020002;
		public static final int alipay_normal1 = 0x7f020003;
		public static final int back_focus = 0x7f020004;
		public static final int back_normal = 0x7f020005;
		public static final int bank_card_focus = 0x7f020006;
		public static final int bank_card_focus1 = 0x7f020007;
		public static final int bank_card_normal = 0x7f020008;
		public static final int bank_card_normal1 = 0x7f020009;
		public static final int bg = 0x7f02000a;
		public static final int card_no = 0x7f02000c;
		public static final int dialog_bg = 0x7f02000d;
		public static final int password = 0x7f020014;
		public static final int pt_payment_loading_bk = 0x7f020016;
		public static final int pt_payment_loading_l1 = 0x7f020017;
		public static final int pt_payment_loading_l2 = 0x7f020018;
		public static final int pt_payment_loading_l3 = 0x7f020019;
		public static final int pt_payment_loading_l4 = 0x7f02001a;
		public static final int pt_payment_loading_l5 = 0x7f02001b;
		public static final int pt_payment_loading_l6 = 0x7f02001c;
		public static final int rechargeable_card_focus = 0x7f02001d;
		public static final int rechargeable_card_focus1 = 0x7f02001e;
		public static final int rechargeable_card_normal = 0x7f02001f;
		public static final int rechargeable_card_normal1 = 0x7f020020;
	}

}
