// Stands in for the PetService server's data store: the in-memory state, seeded from seed.json.
package cn.zenvovio.server;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The server's whole state. Gson fills the plain fields from seed.json; the transient ones are
 * runtime data (issued codes, image bytes).
 */
public class State {

	public static class User {
		public int userId;
		public String mobilephone;
		public String password;		// md5 lower-hex as the client sends it
		public String userName;
		public int userGender;
		public String email;
		public Long userBirthday;	// epoch ms
		public String userAddressProvince, userAddressCity, userAddressDistrict, userAddressDetail;
		public String userPortrait;	// image name
		public int points;
	}

	public static class Nanny {
		public int nannyId;
		public int userId;			// owner
		public String nannyName;
		public String nannyAddressProvince, nannyAddressCity, nannyAddressDistrict, nannyAddressDetail;
		public double latitude, longitude;
		public int houseStyle, houseArea, experience, workState, nannyShuttle;
		public String nannyDescription, attention, nannyPayAccount, nannyPayName;
		public LinkedHashMap<Integer, Double> services = new LinkedHashMap<>();	// serviceId -> price
		public List<String> pictures = new ArrayList<>();	// image names, in order
	}

	public static class Pet {
		public int petId;
		public int userId;
		public String petNickname;
		public int species;
		public String varieties;
		public int petGender;
		public double petWeight;
		public Long petBirthday;	// epoch ms
		public String petPortrait;	// image name
		public String petDescription;
		public int sterilization, immunity, anthelmintic, certificate;
	}

	public static class Comment {
		public int nannyId, userId, petId;
		public int orderCommentStar;
		public String orderComment;
		public long orderEndTime;
	}

	public static class Appointment {
		public int appointmentId;
		public String serialNumber;
		public int userId, nannyId, petId, species;
		public int beginDay, endDay;	// seed only: days from today
		public long appointmentBeginTime, appointmentEndTime;
		public String serviceChosen;	// "serviceId,amount;serviceId,amount"
		public double totalAmount;
		public String appointmentComment;
		public int appointmentState;	// 1 waiting, 2 cancelled, 3 turned into an order
		public String rejectReason;
	}

	public static class Order {
		public int orderId, appointmentId;
		public int orderState;			// 1-7
		public int orderDone;
		public double derateAmount;
	}

	public static class Favorite {
		public int userId, nannyId;

		public Favorite(int userId, int nannyId) {
			this.userId = userId;
			this.nannyId = nannyId;
		}
	}

	/** One of the 14 service slots; slot 0 unused */
	public static class ServeCfg {
		public int serviceId, petClassificationId, serviceType;
		public String serviceContent;
	}

	public static class PointRules {
		public int nannyUse;
		public double nannyTop, nannyRule, userRule;
	}

	public static class ImgSpec {
		public String color;
		public int w, h;
	}

	public List<User> users = new ArrayList<>();
	public List<Nanny> nannies = new ArrayList<>();
	public List<Pet> pets = new ArrayList<>();
	public List<Comment> comments = new ArrayList<>();
	public List<Appointment> appointments = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Favorite> favorites = new ArrayList<>();
	public Map<String, double[]> cityCenters = new HashMap<>();
	public List<ServeCfg> serves = new ArrayList<>();
	public PointRules pointRules = new PointRules();
	public Map<String, ImgSpec> images = new LinkedHashMap<>();
	public Map<String, String> pages = new HashMap<>();

	/** phone -> code */
	public transient Map<String, String> verifyCodes = new HashMap<>();
	/** image name -> PNG/JPEG bytes (seed pictures and uploads) */
	public transient Map<String, byte[]> imageData = new HashMap<>();

	/** Reads seed.json from the source folder */
	static State load() {
		try {
			State st = new Gson().fromJson(Files.readString(Path.of("stubs/server/cn/zenvovio/server/seed.json")), State.class);
			long today = today();
			for (Appointment a : st.appointments) {
				a.appointmentBeginTime = today + a.beginDay * 86400000L;
				a.appointmentEndTime = today + a.endDay * 86400000L;
			}
			for (Map.Entry<String, ImgSpec> e : st.images.entrySet()) {
				st.imageData.put(e.getKey(), png(e.getValue()));
			}
			return st;
		} catch (IOException e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
	}

	/** A solid-colour PNG */
	static byte[] png(ImgSpec spec) throws IOException {
		BufferedImage img = new BufferedImage(spec.w, spec.h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode(spec.color).getRGB();
		for (int y = 0; y < spec.h; y++) {
			for (int x = 0; x < spec.w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Local midnight of today */
	static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	// ---- look-ups ----

	public User user(int userId) {
		for (User u : users) {
			if (u.userId == userId) return u;
		}
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users) {
			if (u.mobilephone.equals(phone)) return u;
		}
		return null;
	}

	public Nanny nanny(int nannyId) {
		for (Nanny n : nannies) {
			if (n.nannyId == nannyId) return n;
		}
		return null;
	}

	public Nanny nannyOf(int userId) {
		for (Nanny n : nannies) {
			if (n.userId == userId) return n;
		}
		return null;
	}

	public Pet pet(int petId) {
		for (Pet p : pets) {
			if (p.petId == petId) return p;
		}
		return null;
	}

	public List<Pet> petsOf(int userId) {
		List<Pet> list = new ArrayList<>();
		for (Pet p : pets) {
			if (p.userId == userId) list.add(p);
		}
		return list;
	}

	public List<Comment> commentsOf(int nannyId) {
		List<Comment> list = new ArrayList<>();
		for (Comment c : comments) {
			if (c.nannyId == nannyId) list.add(c);
		}
		return list;
	}

	public Appointment appointment(int appointmentId) {
		for (Appointment a : appointments) {
			if (a.appointmentId == appointmentId) return a;
		}
		return null;
	}

	public Appointment appointmentBySerial(String serialNumber) {
		for (Appointment a : appointments) {
			if (a.serialNumber.equals(serialNumber)) return a;
		}
		return null;
	}

	public Order order(int orderId) {
		for (Order o : orders) {
			if (o.orderId == orderId) return o;
		}
		return null;
	}

	public Order orderOf(int appointmentId) {
		for (Order o : orders) {
			if (o.appointmentId == appointmentId) return o;
		}
		return null;
	}

	public boolean isFavorite(int userId, int nannyId) {
		return favorite(userId, nannyId) != null;
	}

	public Favorite favorite(int userId, int nannyId) {
		for (Favorite f : favorites) {
			if (f.userId == userId && f.nannyId == nannyId) return f;
		}
		return null;
	}

	public ServeCfg serve(int serviceId) {
		for (ServeCfg s : serves) {
			if (s.serviceId == serviceId) return s;
		}
		return null;
	}

	/** Lowest price among the nanny's services, 0 with none */
	public double minPrice(Nanny n) {
		double min = 0;
		for (double p : n.services.values()) {
			if (min == 0 || p < min) min = p;
		}
		return min;
	}
}
