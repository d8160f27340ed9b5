package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un ticket
 */
public class Ticket {

    //id
    private String idTicket;
    //tipo de ticket
    private TicketType ticketType;
    //estatus del ticket
    private String estatusTicket;
    //fecha del ticket
    private String fechaTicket;
    //descripcion del ticket
    private String descripcion;
    //monto del ticket
    private String amount;
    //banco asociado
    private Bank bank;

    /**
     * ticketType, bank and every string field are null until set; there is no constructor that
     * fills them.
     */
    public TicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(TicketType ticketType) {
        this.ticketType = ticketType;
    }

    public Bank getBank() {
        return bank;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }

    /**
     * The amount is held as text, so any numeric check or formatting happens wherever it is read.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * @return the fechaTicket
     */
    public String getFechaTicket() {
        return fechaTicket;
    }

    /**
     * @param ticketDate the fechaTicket to set
     */
    public void setFechaTicket(String ticketDate) {
        this.fechaTicket = ticketDate;
    }

    /**
     * @return the estatusTicket
     */
    public String getEstatusTicket() {
        return estatusTicket;
    }

    /**
     * @param ticketStatus the estatusTicket to set
     */
    public void setTicketStatus(String ticketStatus) {
        // Under JavaBeans naming, this setter defines a property called ticketStatus, separate
        // from the estatusTicket read through getEstatusTicket. A tool that pairs getters with
        // setters by name will not see them as one property. The value is a free string, not a
        // TicketStatus.
        this.estatusTicket = ticketStatus;
    }

    /**
     * @return the descripcion
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * @param description the descripcion to set
     */
    public void setDescripcion(String description) {
        this.descripcion = description;
    }

    /**
     * @return the idTicket
     */
    public String getIdTicket() {
        return idTicket;
    }

    /**
     * @param id the idTicket to set
     */
    public void setIdTicket(String id) {
        this.idTicket = id;
    }
}
