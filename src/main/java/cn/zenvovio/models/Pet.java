/*
 * Holds a pet's profile as plain fields behind the IPet accessor contract and turns its coded
 * integer fields into display labels. Pet.NET is the only implementation here. Each of its setters
 * stores its argument unchanged with no range check, so codes the label helpers do not know pass
 * through untouched. The static helpers take the raw int from a getter such as getSpecies or
 * getImmunity and return text. They keep no state, so they can be called in any order.
 */
package cn.zenvovio.models;

import java.io.Serializable;

public class Pet {
	public interface IPet {

		void setSpecies(int species);

		void setAnthelmintic(int anthelmintic);

		void setCertificate(int certificate);

		void setPetGender(int petGender);

		void setPetCreateTime(String petCreateTime);

		void setSterilization(int sterilization);

		void setPetNickname(String petNickname);

		void setPetId(int petId);

		void setPetBirthday(String petBirthday);

		void setPetDescription(String petDescription);

		void setPetPortraitUrl(String petPortraitUrl);

		void setVarieties(String varieties);

		void setImmunity(int immunity);

		void setPetWeight(double petWeight);

		int getSpecies();

		int getPetId();

		double getPetWeight();

		int getPetGender();

		int getSterilization();

		int getImmunity();

		int getCertificate();

		int getAnthelmintic();

		String getVarieties();

		String getPetCreateTime();

		String getPetBirthday();

		String getPetDescription();

		String getPetPortraitUrl();

		String getPetNickname();

		String toString();

	}

	/**
	 * Unlike the Serve and User models, this class keeps its fields private, so every write goes
	 * through a setter. Its clone is public and typed NET, so any caller can copy a pet without a
	 * cast.
	 */
	public static class NET extends KeepBaseEntity implements Serializable,
			IPet, Cloneable {
		private int petId;
		private int species;
		private String varieties;
		private int petGender;
		private String petNickname;
		private double petWeight;
		private String petBirthday;
		private String petPortraitUrl;
		private String petDescription;
		private String petCreateTime;
		/**
		 * These four flags are read by the matching get...String helpers below, which label only
		 * the codes 0 and 1.
		 */
		private int sterilization;
		private int immunity;
		private int anthelmintic;
		private int certificate;

		public int getPetId() {
			return petId;
		}

		public void setPetId(int petId) {
			this.petId = petId;
		}

		public int getSpecies() {
			return species;
		}

		public void setSpecies(int species) {
			this.species = species;
		}

		public String getVarieties() {
			return varieties;
		}

		public void setVarieties(String varieties) {
			this.varieties = varieties;
		}

		public int getPetGender() {
			return petGender;
		}

		public void setPetGender(int petGender) {
			this.petGender = petGender;
		}

		public String getPetNickname() {
			return petNickname;
		}

		public void setPetNickname(String petNickname) {
			this.petNickname = petNickname;
		}

		public double getPetWeight() {
			return petWeight;
		}

		public void setPetWeight(double petWeight) {
			this.petWeight = petWeight;
		}

		public String getPetBirthday() {
			return petBirthday;
		}

		public void setPetBirthday(String petBirthday) {
			this.petBirthday = petBirthday;
		}

		public String getPetPortraitUrl() {
			return petPortraitUrl;
		}

		public void setPetPortraitUrl(String petPortraitUrl) {
			this.petPortraitUrl = petPortraitUrl;
		}

		public String getPetDescription() {
			return petDescription;
		}

		public void setPetDescription(String petDescription) {
			this.petDescription = petDescription;
		}

		public String getPetCreateTime() {
			return petCreateTime;
		}

		public void setPetCreateTime(String petCreateTime) {
			this.petCreateTime = petCreateTime;
		}

		public int getSterilization() {
			return sterilization;
		}

		public void setSterilization(int sterilization) {
			this.sterilization = sterilization;
		}

		public int getImmunity() {
			return immunity;
		}

		public void setImmunity(int immunity) {
			this.immunity = immunity;
		}

		public int getAnthelmintic() {
			return anthelmintic;
		}

		public void setAnthelmintic(int anthelmintic) {
			this.anthelmintic = anthelmintic;
		}

		public int getCertificate() {
			return certificate;
		}

		public void setCertificate(int certificate) {
			this.certificate = certificate;
		}
		
		@Override
		public NET clone() {
			// Stays null if super.clone throws CloneNotSupportedException; the exception is only
			// printed, so the caller receives null rather than an error.
			NET net = null;
			try {
				net = (NET) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return net;
		}

		@Override
		public String toString() {
			return "NET [petId=" + petId + ", species=" + species
					+ ", varieties=" + varieties + ", petGender=" + petGender
					+ ", petNickname=" + petNickname + ", petWeight="
					+ petWeight + ", petBirthday=" + petBirthday
					+ ", petPortraitUrl=" + petPortraitUrl
					+ ", petDescription=" + petDescription + ", petCreateTime="
					+ petCreateTime + ", sterilization=" + sterilization
					+ ", immunity=" + immunity + ", anthelmintic="
					+ anthelmintic + ", certificate=" + certificate + "]";
		}
	}

	/**
	 * Maps species codes 1 to 5 to fixed labels. Any other code, such as 0 or 6, leaves str empty,
	 * so the method returns an empty string rather than failing.
	 */
	public static String getSpeciesString(int species) {
		String str = "";
		switch (species) {
		case 1:
			str = "小型犬";
			break;
		case 2:
			str = "中型犬";
			break;
		case 3:
			str = "大型犬";
			break;
		case 4:
			str = "猫咪";
			break;
		case 5:
			str = "其他小宠";
			break;
		}
		return str;
	}

	/**
	 * Builds the label from a prefix chosen by the code plus a fixed suffix. For 0 and 1 the
	 * prefix differs; for any other value, such as 2, the prefix stays empty and only the suffix
	 * comes back. getImmunityString and getAnthelminticString follow the same pattern with their
	 * own suffixes.
	 */
	public static String getSterilizationString(int sterilization) {
		String str = "";
		switch (sterilization) {
		case 0:
			str = "未";
			break;
		case 1:
			str = "已";
			break;
		}
		return str + "绝育";
	}

	public static String getImmunityString(int immunity) {
		String str = "";
		switch (immunity) {
		case 0:
			str = "未";
			break;
		case 1:
			str = "已";
			break;
		}
		return str + "免疫";
	}

	public static String getAnthelminticString(int anthelmintic) {
		String str = "";
		switch (anthelmintic) {
		case 0:
			str = "未";
			break;
		case 1:
			str = "已";
			break;
		}
		return str + "驱虫";
	}

	/**
	 * Uses a different prefix pair for 0 and 1 than the three helpers above, but an unknown code
	 * still yields the suffix alone.
	 */
	public static String getCertificateString(int certificate) {
		String str = "";
		switch (certificate) {
		case 0:
			str = "无";
			break;
		case 1:
			str = "有";
			break;
		}
		return str + "证书";
	}
}
