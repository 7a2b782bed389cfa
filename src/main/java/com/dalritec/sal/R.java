package com.dalritec.sal;

public final class R {
	private R() {}

	public static final class drawable {
		private drawable() {}

		public static final int ic_launcher_sal = 2131165489;
	}

	public static final class string {
		private string() {}

		public static final int app_name = 2131755068;
	}
}
