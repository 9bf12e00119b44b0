/*
 * Holds one booking as plain strings, with a getter and setter for each field; nothing is checked
 * or converted here. Each field starts as null and keeps whatever a setter last stored, so screens
 * that show a value must cope with null.
 */
package mk.threep.taxitabs.objects;

/**
 * The booking being filled in on the form; the fragments change it through BookingInterface.
 */
public class BookingInfo {

	/**
	 * Seventeen fields, all String and none final; even the passenger count is kept as text.
	 */
	private String firstAndLastName, phone, email, payment, accName, accNumber, timeDate, pickUpAddress, viaAddress, dropOffAddress, numberOfPassengers, additionalNotes, flightNumber, terminal, arrivingFrom, returnJourney, quote;

	public String getFirstAndLastName() {
		return firstAndLastName;
	}

	public void setFirstAndLastName(String firstAndLastName) {
		this.firstAndLastName = firstAndLastName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public String getAccNumber() {
		return accNumber;
	}

	public void setAccNumber(String accNumber) {
		this.accNumber = accNumber;
	}

	public String getTimeDate() {
		return timeDate;
	}

	public void setTimeDate(String timeDate) {
		this.timeDate = timeDate;
	}

	public String getPickUpAddress() {
		return pickUpAddress;
	}

	public void setPickUpAddress(String pickUpAddress) {
		this.pickUpAddress = pickUpAddress;
	}

	public String getViaAddress() {
		return viaAddress;
	}

	public void setViaAddress(String viaAddress) {
		this.viaAddress = viaAddress;
	}

	public String getDropOffAddress() {
		return dropOffAddress;
	}

	public void setDropOffAddress(String dropOffAddress) {
		this.dropOffAddress = dropOffAddress;
	}

	public String getNumberOfPassengers() {
		return numberOfPassengers;
	}

	/**
	 * Holds a range label such as "5-6", not a count.
	 */
	public void setNumberOfPassengers(String numberOfPassengers) {
		this.numberOfPassengers = numberOfPassengers;
	}

	public String getAdditionalNotes() {
		return additionalNotes;
	}

	public void setAdditionalNotes(String additionalNotes) {
		this.additionalNotes = additionalNotes;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	/**
	 * AirportsFragment sets this together with terminal and arrivingFrom when an airport pickup
	 * passes its check.
	 */
	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getArrivingFrom() {
		return arrivingFrom;
	}

	public void setArrivingFrom(String arrivingFrom) {
		this.arrivingFrom = arrivingFrom;
	}

	public String getReturnJourney() {
		return returnJourney;
	}

	/**
	 * ReturnNotesFragment stores "Yes" or "No" here and treats anything else, null included, as
	 * no.
	 */
	public void setReturnJourney(String returnJourney) {
		this.returnJourney = returnJourney;
	}

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}
}
